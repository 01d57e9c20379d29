/*
 * Shared instance that forwards login, logout, exit and role reports to GuopanSDK and answers
 * which of those method names it handles.
 */
package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.UserExtraData;
import com.u8.sdk.GuopanSDK;

import java.util.Arrays;

/**
 * 用户插件，交给渠道SDK
 */
public class BzUser {

	private static BzUser instance;

	private final String[] supportedMethods = {"login", "logout", "exit", "submitExtraData"};

	public static BzUser getInstance() {
		if (instance == null) {
			instance = new BzUser();
		}
		return instance;
	}

	public boolean isSupport(String method) {
		// Exact, case-sensitive match against the list: "exit" gives true, while "switchLogin" or
		// "Exit" gives false.
		return Arrays.asList(supportedMethods).contains(method);
	}

	public void login() {
		GuopanSDK.getInstance().login();
	}

	public void logout() {
		GuopanSDK.getInstance().logout();
	}

	public void exit() {
		GuopanSDK.getInstance().exit();
	}

	public void submitExtraData(UserExtraData extraData) {
		GuopanSDK.getInstance().submitGameData(extraData);
	}
}

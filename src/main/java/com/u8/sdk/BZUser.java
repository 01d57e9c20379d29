/*
 * User plugin whose construction starts BZSdk initialization with the U8 SDK parameters. Login,
 * logout, switch, exit and extra-data calls are forwarded to the shared BZSdk, and the
 * supported-method list answers capability checks.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class BZUser extends U8UserAdapter implements IUser {

	public BZUser(Activity mContext) {
		// Creating this plugin is what triggers initSDK, so the plugin must be built before any
		// login call.
		BZSdk.getInstance().initSDK(U8SDK.getInstance().getSDKParams());
	}

	public String[] supportedMethods = new String[] {
			"login",
			"switchLogin",
			"logout",
			"exit",
			"submitExtraData"
	};

	@Override
	public void exit() {
		BZSdk.getInstance().exitSDK();
	}

	@Override
	public boolean isSupportMethod(String method) {
		return Arrays.contain(supportedMethods, method);
	}

	@Override
	public void login() {
		BZSdk.getInstance().login();
	}

	@Override
	public void logout() {
		BZSdk.getInstance().logout();
	}

	@Override
	public void submitExtraData(UserExtraData extraData) {
		BZSdk.getInstance().sendExtraData(extraData);
	}

	@Override
	public void switchLogin() {
		// An account switch starts with a bzsuper logout; what follows is reported through the
		// listener's logout and switch callbacks.
		BZSdk.getInstance().logout();
	}

}

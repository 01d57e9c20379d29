/*
 * Shared instance that records login and logout only as debug lines through the BZSDK Log, so
 * nothing appears until Log.init has run.
 */
package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.log.Log;

/**
 * 统计插件：记录登录和注销事件
 */
public class BzAnalytics {

	private static BzAnalytics instance;

	public static BzAnalytics getInstance() {
		if (instance == null) {
			instance = new BzAnalytics();
		}
		return instance;
	}

	public void login(String gameName) {
		Log.d("BZSDK", "analytics login: " + gameName);
	}

	public void logout() {
		Log.d("BZSDK", "analytics logout");
	}
}

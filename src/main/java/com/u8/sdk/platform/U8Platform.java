/*
 * Game-facing entry that moves each call onto the UI thread before reaching the plugins held by
 * U8SDK. login and pay use the Activity passed in, while the others use the one stored by init, so
 * init must run before logout, submitExtraData or exitSDK.
 */
package com.u8.sdk.platform;

import android.app.Activity;

import com.u8.sdk.IUser;
import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;

/**
 * 游戏调用的入口；游戏从GL线程调用，这里转到UI线程交给插件
 */
public class U8Platform {

	private static U8Platform instance;

	public static U8Platform getInstance() {
		if (instance == null) {
			instance = new U8Platform();
		}
		return instance;
	}

	public void init(Activity context, U8InitListener listener) {
		U8SDK.getInstance().init(context, listener);
	}

	public void login(Activity context) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				U8SDK.getInstance().getUser().login();
			}
		});
	}

	public void logout() {
		runOnUiThread(new Runnable() {
			public void run() {
				U8SDK.getInstance().getUser().logout();
			}
		});
	}

	public void submitExtraData(final UserExtraData extraData) {
		runOnUiThread(new Runnable() {
			public void run() {
				U8SDK.getInstance().getUser().submitExtraData(extraData);
			}
		});
	}

	public void pay(Activity context, final PayParams params) {
		context.runOnUiThread(new Runnable() {
			public void run() {
				U8SDK.getInstance().getPay().pay(params);
			}
		});
	}

	/**
	 * 插件有退出界面时由插件退出，否则交给游戏
	 */
	public void exitSDK(final U8ExitListener listener) {
		runOnUiThread(new Runnable() {
			public void run() {
				IUser user = U8SDK.getInstance().getUser();
				// Both the check and the choice run on the UI thread; without a plugin exit the
				// game gets onGameExit and must close itself.
				if (user.isSupportMethod("exit")) {
					user.exit();
				} else {
					listener.onGameExit();
				}
			}
		});
	}

	private void runOnUiThread(Runnable runnable) {
		// Activity.runOnUiThread runs the task at once when already on the UI thread and posts it
		// otherwise.
		U8SDK.getInstance().getContext().runOnUiThread(runnable);
	}
}

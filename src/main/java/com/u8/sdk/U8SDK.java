/*
 * Shared hub between the game and the user and pay plugins: init stores the Activity and the
 * listener, loads the config and builds a BZUser and a BZPay, which U8Platform then reaches
 * through getUser and getPay. Channel events come back through onResult, onLoginResult,
 * onSwitchAccount and onLogout and become U8InitListener calls, so init must run before any of
 * them or the listener is null. Activity lifecycle calls go to activityCallback.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.u8.sdk.log.Log;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.verify.UToken;

import org.json.JSONObject;

/**
 * 游戏与渠道插件之间的中转：持有插件、参数和游戏的监听器，转发生命周期
 */
public class U8SDK {

	private static U8SDK instance;

	private Application application;
	private Activity context;
	private SDKParams sdkParams;
	private IUser user;
	private IPay pay;
	/**
	 * Starts as the do-nothing adapter, so forwarding works before any callback is set.
	 */
	private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
	private U8InitListener listener;

	public static U8SDK getInstance() {
		if (instance == null) {
			instance = new U8SDK();
		}
		return instance;
	}

	/**
	 * 读取参数，创建用户和支付插件
	 */
	public void init(Activity context, U8InitListener listener) {
		this.context = context;
		this.listener = listener;
		this.sdkParams = new SDKParams(context);
		this.user = new BZUser(context);
		this.pay = new BZPay(context);
	}

	public Application getApplication() {
		return application;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public Activity getContext() {
		return context;
	}

	public SDKParams getSDKParams() {
		return sdkParams;
	}

	public IUser getUser() {
		return user;
	}

	public IPay getPay() {
		return pay;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public void onResult(int code, String msg) {
		Log.d("U8SDK", "onResult code:" + code + ";msg:" + msg);
		// Only codes 1 and 2 reach onInitResult, and 5, 23 and 24 become a login result with a
		// null token; every other code is only logged.
		switch (code) {
			case 1:
			case 2:
				listener.onInitResult(code, msg);
				break;
			case 5:
			case 23:
			case 24:
				listener.onLoginResult(code, null);
				break;
			default:
				break;
		}
	}

	public void onLoginResult(String result) {
		// Success is reported with code 4; text that can't be parsed still calls back, with a null
		// token.
		listener.onLoginResult(4, parseToken(result));
	}

	public void onSwitchAccount(String result) {
		listener.onSwitchAccount(parseToken(result));
	}

	public void onLogout() {
		listener.onLogout();
	}

	/**
	 * Expects JSON with userID and token; bad text or a missing key returns null.
	 */
	private UToken parseToken(String result) {
		try {
			JSONObject json = new JSONObject(result);
			return new UToken(json.getString("userID"), json.getString("token"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void onStart() {
		activityCallback.onStart();
	}

	public void onRestart() {
		activityCallback.onRestart();
	}

	public void onResume() {
		activityCallback.onResume();
	}

	public void onPause() {
		activityCallback.onPause();
	}

	public void onStop() {
		activityCallback.onStop();
	}

	public void onDestroy() {
		activityCallback.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		activityCallback.onNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		activityCallback.onActivityResult(requestCode, resultCode, data);
	}

	public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		activityCallback.onRequestPermissionResult(requestCode, permissions, grantResults);
	}
}

/*
 * Shared instance that loads developer_config.properties, starts GuopanSDK with it and relays
 * between the channel and the game. Channel events go straight to the listener, so setSDKListener
 * must run before any of them fire. A login result is passed on at once and then checked on a
 * background thread; a good token is kept for getUToken and every outcome reaches onAuthResult.
 * Lifecycle calls go to activityCallback, a do-nothing adapter until replaced.
 */
package com.bzsuper.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import com.bzsuper.sdk.utils.U8HttpUtils;
import com.bzsuper.sdk.verify.UToken;
import com.u8.sdk.GuopanSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道SDK的统一入口：渠道结果交给监听器，生命周期交给渠道的Activity回调
 */
public class BzSDK {

	private static BzSDK instance;

	private IBzSDKListener listener;
	private ActivityCallbackAdapter activityCallback = new ActivityCallbackAdapter();
	private Activity context;
	private Application application;
	private SDKParams params;
	/**
	 * Null until a server check succeeds; a later failed check leaves an earlier good token in
	 * place.
	 */
	private UToken uToken;

	public static BzSDK getInstance() {
		if (instance == null) {
			instance = new BzSDK();
		}
		return instance;
	}

	public void onAppAttachBaseContext(Application application, Context context) {
		this.application = application;
	}

	/**
	 * 读取参数并初始化渠道SDK
	 */
	public void init(Activity context) {
		this.context = context;
		this.params = new SDKParams(context);
		GuopanSDK.getInstance().initSDK(context, params);
	}

	public void setSDKListener(IBzSDKListener listener) {
		this.listener = listener;
	}

	public void setActivityCallback(ActivityCallbackAdapter callback) {
		this.activityCallback = callback;
	}

	public Activity getContext() {
		return context;
	}

	public Application getApplication() {
		return application;
	}

	public UToken getUToken() {
		return uToken;
	}

	/**
	 * 下单签名用的key
	 */
	public String getAppKey() {
		// Null when the config lacks APP_KEY or could not be read; calling this before init fails
		// because params is still null.
		return params.getString("APP_KEY");
	}

	public void runOnMainThread(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void onResult(int code, String msg) {
		listener.onResult(code, msg);
	}

	public void onLogout() {
		listener.onLogout();
	}

	public void onSwitchAccount() {
		listener.onSwitchAccount();
	}

	/**
	 * 渠道登录成功，再到服务器认证渠道的登录信息
	 */
	public void onLoginResult(final String result) {
		listener.onLoginResult(result);
		// Android forbids network calls on the main thread, so auth runs on its own thread and
		// onAuthResult is called from that thread, not the UI thread.
		new Thread() {
			@Override
			public void run() {
				UToken token = auth(result);
				if (token.isSuc()) {
					uToken = token;
				}
				listener.onAuthResult(token);
			}
		}.start();
	}

	private UToken auth(String result) {
		try {
			JSONObject login = new JSONObject(result);
			Map<String, String> data = new HashMap<String, String>();
			for (String key : new String[] {"game_uin", "token", "accountName"}) {
				data.put(key, login.optString(key));
			}
			// When httpPost fails it returns null, the JSONObject constructor then throws, and the
			// catch below turns that into a failed token.
			JSONObject json = new JSONObject(U8HttpUtils.httpPost(params.getString("BZSDK_AUTHURL"), data));
			// Expects status true with a data object holding userID and token; status false or any
			// missing key ends in the empty UToken, whose isSuc is false.
			if (json.getBoolean("status")) {
				json = json.getJSONObject("data");
				return new UToken(json.getString("userID"), json.getString("token"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new UToken();
	}

	public void onCreate() {
		activityCallback.onCreate();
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

	public void onConfigurationChanged(Configuration newConfig) {
		activityCallback.onConfigurationChanged(newConfig);
	}
}

/*
 * Shared instance that passes each PayParams unchanged to GuopanSDK.pay, adding no checks or
 * thread switching of its own.
 */
package com.bzsuper.sdk.plugin;

import com.bzsuper.sdk.PayParams;
import com.u8.sdk.GuopanSDK;

/**
 * 支付插件，交给渠道SDK
 */
public class BzPay {

	private static BzPay instance;

	public static BzPay getInstance() {
		if (instance == null) {
			instance = new BzPay();
		}
		return instance;
	}

	public void pay(PayParams params) {
		GuopanSDK.getInstance().pay(params);
	}
}

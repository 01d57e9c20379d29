/*
 * Callbacks that BzSDK delivers to the game: general results, the channel login and its server
 * check, account switches, logout and payment.
 */
package com.bzsuper.sdk;

import com.bzsuper.sdk.verify.UToken;

public interface IBzSDKListener {

	void onResult(int code, String msg);

	void onInitResult(InitResult initResult);

	void onLoginResult(String loginResult);

	void onAuthResult(UToken authResult);

	void onSwitchAccount();

	void onSwitchAccount(String loginResult);

	void onLogout();

	void onPayResult(PayResult payResult);
}

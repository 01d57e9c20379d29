// Stand-in for the channel's sign-in and billing SDK (see IGPApi).
package com.flamingo.sdk.access;

public interface IGPSDKInnerEventObserver {

	void onSdkLogout();

	void onSdkSwitchAccount();
}

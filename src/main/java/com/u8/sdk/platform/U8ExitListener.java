/*
 * Called by U8Platform.exitSDK when the user plugin does not support exit.
 */
package com.u8.sdk.platform;

public interface U8ExitListener {

	void onGameExit();
}

/*
 * Application lifecycle steps that U8Application passes on, each after its own super call.
 */
package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

public interface IApplicationListener {

	void onProxyAttachBaseContext(Context context);

	void onProxyCreate();

	void onProxyConfigurationChanged(Configuration newConfig);

	void onProxyTerminate();
}

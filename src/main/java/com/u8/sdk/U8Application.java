/*
 * Application entry that records itself in U8SDK and passes each lifecycle step to a
 * BZProxyApplication, always after the framework's own super call.
 */
package com.u8.sdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 应用入口：保存Application，把应用生命周期交给BZProxyApplication
 */
public class U8Application extends Application {

	private IApplicationListener proxy = new BZProxyApplication();

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Set before the proxy runs, so U8SDK.getApplication() already answers while the proxy
		// works.
		U8SDK.getInstance().setApplication(this);
		proxy.onProxyAttachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		proxy.onProxyCreate();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		proxy.onProxyConfigurationChanged(newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		proxy.onProxyTerminate();
	}
}

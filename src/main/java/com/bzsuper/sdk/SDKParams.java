/*
 * Loads developer_config.properties from the assets once, in the constructor, and answers lookups
 * from it; a missing or unreadable file is only printed, and then every key returns null.
 */
package com.bzsuper.sdk;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * SDK参数，读自assets中的developer_config.properties
 */
public class SDKParams {

	private final Properties props = new Properties();

	public SDKParams(Context context) {
		try {
			InputStream in = context.getAssets().open("developer_config.properties");
			props.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getString(String key) {
		return props.getProperty(key);
	}
}

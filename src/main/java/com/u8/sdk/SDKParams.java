/*
 * Adds a boolean lookup: only "true", in any case, reads as true, and a missing key reads as
 * false.
 */
package com.u8.sdk;

import android.content.Context;

public class SDKParams extends com.bzsuper.sdk.SDKParams {

	public SDKParams(Context context) {
		super(context);
	}

	public boolean getBoolean(String key) {
		return Boolean.parseBoolean(getString(key));
	}
}

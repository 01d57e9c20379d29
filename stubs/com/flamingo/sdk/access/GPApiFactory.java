// Stand-in for the channel's sign-in and billing SDK (see IGPApi).
package com.flamingo.sdk.access;

import android.content.Context;

public class GPApiFactory {

	private static final IGPApi api = new IGPApi();

	public static IGPApi getGPApi() {
		return api;
	}

	public static void getGPApiForMarshmellow(Context context, Callback callback) {
		callback.onCallBack(api);
	}
}

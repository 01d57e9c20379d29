// Stand-in for the channel's sign-in and billing SDK (see IGPApi).
package com.flamingo.sdk.access;

public class GPUploadPlayerInfoResult {

	public int mResultCode;
}

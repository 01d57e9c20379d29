// Stand-in for the channel's sign-in and billing SDK, which is not part of this project.
// One account signs in with a new token each time; the SDK's own window (its logout and
// switch-account events) is raised by calling logout() or switchAccount(). Paying answers
// unpaid unless a caller sets payCode; the exit window answers exitCode (1 = leave).
package com.flamingo.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class IGPApi {

	public static final int UNPAID = 1000;

	/** what sign-in answers: 0 signs the account in, any other code fails */
	public static int loginCode = 0;
	public static int payCode = UNPAID;
	public static int exitCode = 1;
	/** uin to token of the accounts signed in now, as the channel's server knows them */
	public static final Map<String, String> sessions = new ConcurrentHashMap<>();
	/** player infos created and uploaded, in order */
	public static final List<GPSDKPlayerInfo> playerInfos = new ArrayList<>();

	private final String uin = "20001";
	private String token;
	private IGPSDKInnerEventObserver observer;

	public void setLogOpen(boolean open) {
	}

	public void onCreate(Activity activity) {
	}

	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver observer) {
		this.observer = observer;
	}

	public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv obsv) {
		GPSDKInitResult result = new GPSDKInitResult();
		result.mInitErrCode = appId == null || appKey == null ? 1 : 0;
		obsv.onInitFinish(result);
	}

	public void login(Context context, IGPUserObsv obsv) {
		GPUserResult result = new GPUserResult();
		result.mErrCode = loginCode;
		if (loginCode == 0) {
			token = UUID.randomUUID().toString();
			sessions.put(uin, token);
		}
		Log.i("GPApi", "login code " + loginCode);
		obsv.onFinish(result);
	}

	public String getLoginUin() {
		return uin;
	}

	public String getLoginToken() {
		return token;
	}

	public String getAccountName() {
		return "player" + uin;
	}

	public void logout() {
		Log.i("GPApi", "logout");
		sessions.remove(uin);
		token = null;
		observer.onSdkLogout();
	}

	public void switchAccount() {
		Log.i("GPApi", "switch account");
		observer.onSdkSwitchAccount();
	}

	public void exit(IGPExitObsv obsv) {
		Log.i("GPApi", "exit window answers " + exitCode);
		GPExitResult result = new GPExitResult();
		result.mResultCode = exitCode;
		obsv.onExitFinish(result);
	}

	public void createPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
		uploadPlayerInfo(info, obsv);
	}

	public void uploadPlayerInfo(GPSDKPlayerInfo info, IGPUploadPlayerInfoObsv obsv) {
		Log.i("GPApi", "player info type " + info.mType + " level " + info.mGameLevel);
		playerInfos.add(info);
		obsv.onUploadFinish(new GPUploadPlayerInfoResult());
	}

	public void buy(GPSDKGamePayment payment, IGPPayObsv obsv) {
		Log.i("GPApi", "buy " + payment.mItemName + " x" + payment.mItemCount + " order " + payment.mSerialNumber + " answers " + payCode);
		GPPayResult result = new GPPayResult();
		result.mErrCode = payCode;
		obsv.onPayFinish(result);
	}
}

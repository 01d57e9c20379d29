package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.bzsuper.sdk.BzSDK;
import com.bzsuper.sdk.verify.UToken;
import com.flamingo.sdk.access.IGPApi;
import com.u8.sdk.BZUser;
import com.u8.sdk.U8SDK;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import servers.StandInServers;

/** The branches and error paths the jobs rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void gameServerLoginStatusesShowTheirDialogs() throws Exception {
		AppActivity activity = login();
		UToken token = BzSDK.getInstance().getUToken();
		// Each pair is a game-server status and the dialog text expected for it; every case reuses
		// one signed-in token and only changes the status.
		String[][] cases = {{"7", "登录错误！！请稍后重试"}, {"10", "封号了！！！"}, {"10001", "确认退出吗？"}, {"10002", "需要更新了！！！"}};
		for (String[] c : cases) {
			StandInServers.loginStatus.put(token.getUserID(), Integer.valueOf(c[0]));
			AppActivity.loginCheck(token.getUserID(), token.getToken());
			Host.settle();
			assertEquals(c[1], dialogMessage());
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The click's handler is posted to the main looper, so the looper must run before the
		// started intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse(StandInServers.updateUrl), shadowOf(activity).getNextStartedActivity().getData());
		AppActivity.loginCheck(token.getUserID(), "forged|token");
		Host.settle();
		assertEquals("通讯异常,请检查网络重试！", dialogMessage());
	}

	@Test
	public void failedSignInShowsLoginFailed() throws Exception {
		start();
		// A non-zero loginCode makes the stub fail sign-in without issuing a token, so BzSDK must
		// never get a UToken.
		IGPApi.loginCode = 1;
		AppActivity.userLogin("1.0.0");
		Host.settle();
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertNull(BzSDK.getInstance().getUToken());
	}

	@Test
	public void bzServerRefusingTheLoginStopsIt() throws Exception {
		start();
		BzSDK.getInstance().onLoginResult("{\"game_uin\":\"20001\",\"token\":\"forged\"}");
		Host.settle();
		assertTrue(logs("U8SDK").contains("the BZSDK login auth failed"));
		assertNull(BzSDK.getInstance().getUToken());
		// A refused auth must stop the flow before this analytics event is logged.
		assertFalse(logs("UMGameAgent").contains("onEvent 1000004"));
	}

	@Test
	public void payBeforeLoginGetsNoBzOrder() throws Exception {
		start();
		// Nobody is signed in, so the order request is expected to fail with the toast below.
		AppActivity.charge(PAY);
		Host.settle();
		assertEquals("获取订单号失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameOrderRefusedShowsOrderFailure() throws Exception {
		start();
		AppActivity.getmarkformgameservice("{}", "1", "not the key");
		Host.settle();
		assertEquals("获取订单失败！请检查网络后重试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bzSignRejectedGetsNoBzOrder() throws Exception {
		login();
		String key = StandInServers.appKey;
		StandInServers.appKey = "another key";
		try {
			AppActivity.charge(PAY);
			Host.settle();
		} finally {
			StandInServers.appKey = key;
		}
		assertTrue(logs("BZSDK").contains("get order failed. the state is false"));
		assertEquals("获取订单号失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void paidBuyIsReportedAsPaid() throws Exception {
		login();
		// The stub answers payCode for every buy; 0 stands for paid here, where the default UNPAID
		// would report failure.
		IGPApi.payCode = 0;
		AppActivity.charge(PAY);
		Host.settle();
		assertTrue(logs("U8SDK").contains("the BZSDK onResult code: 10 message: 支付成功"));
	}

	@Test
	public void interUtilThrottlesAndNamesItsErrors() throws Exception {
		Context context = start();
		List<BasicNameValuePair> none = new ArrayList<>();
		// The counter is static and may have been moved by earlier tests, so it is reset first.
		InterUtil.counter = 0;
		String closed;
		// Port 0 takes a free port, and the socket never accepts, so a connection waits in the
		// backlog with no answer and the post blocks until poststop() ends it.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closed = "http://localhost:" + silent.getLocalPort() + "/";
			FutureTask<Object> call = new FutureTask<>(() -> InterUtil.post(context, closed, none));
			new Thread(call).start();
			// Gives the worker thread time to be inside the request before it is stopped.
			Thread.sleep(500);
			InterUtil.poststop();
			assertEquals("您取消了请求", call.get());
		}
		// The socket is now closed, so the URL refuses connections; this wait keeps the next calls
		// from being throttled by the cancelled one.
		Thread.sleep(700);
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// With Wi-Fi connected and no mobile network, the network check reports no problem as an
		// empty string.
		assertEquals("", InterUtil.networkSwitch(context));
		assertEquals("网络超时", InterUtil.post(context, closed, none));
		assertEquals("网络超时", InterUtil.requestpost(closed, none));
		Thread.sleep(100);
		// A second call only 100 ms after the last is expected to return an empty string, the
		// throttled answer.
		assertEquals("", InterUtil.post(context, closed, none));
		// Waits past the throttle so the disconnected case is not answered with an empty string.
		Thread.sleep(700);
		for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertEquals("您的网络是否已连接?", InterUtil.post(context, closed, none));
		assertEquals("您的网络是否已连接?", InterUtil.networkSwitch(context));
	}

	@Test
	public void exitCancelledInTheSdkWindowKeepsTheGame() throws Exception {
		AppActivity activity = start();
		// The stub's exit window answers 2, not 1 (leave), so the exit is cancelled and the game
		// keeps running with status -1.
		IGPApi.exitCode = 2;
		assertEquals(-1, exitStatus(AppActivity::userExit));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void withoutPluginExitTheGameAsksItself() throws Exception {
		AppActivity activity = start();
		((BZUser) U8SDK.getInstance().getUser()).supportedMethods = new String[] {"login"};
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.settle();
		assertEquals("主公，现在还早，要不要再玩一会?", dialogMessage());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button leaves the game: status 0, and the activity is finishing.
		assertEquals(0, exitStatus(() -> dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick()));
		assertTrue(activity.isFinishing());
		assertEquals(0, exitStatus(AppActivity::userExit));
	}

	@Test
	public void failingVideoStillHandsBackToTheGame() throws Exception {
		start();
		// A 60-second clip that raises a media error 500 ms in, so playback never completes
		// normally.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 0);
			info.scheduleErrorAtOffset(500, 1, 0);
			return info;
		});
		AppActivity.playVideo("res/gamestart/openinganimation.mp4", true);
		Host.settle();
		// Even after the error, both script calls must reach the engine bridge, which logs each
		// under the JS tag, in this order.
		assertEquals(Arrays.asList("enterAssetsManager()", "MP4Manager.playMP4Back();"), logs("JS"));
	}
}

/*
 * Runs each game job end to end through the app under Robolectric and checks what it leaves
 * behind: log lines by tag, toasts, started intents, uploaded player records and exit codes. Most
 * tests begin with start or login, so singletons and statics are fresh, and call Host.settle so
 * posted and background work ends before the assertions.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.bzsuper.sdk.ActivityCallbackAdapter;
import com.bzsuper.sdk.BzSDK;
import com.caltarex.bzgame.guopan.R;
import com.flamingo.sdk.access.GPApiFactory;
import com.flamingo.sdk.access.GPSDKPlayerInfo;
import com.flamingo.sdk.access.IGPApi;
import com.u8.sdk.BZProxyApplication;
import com.u8.sdk.U8Application;
import com.u8.sdk.U8SDK;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import servers.StandInServers;

/** One test a job of shared/JOBS.md, through the app as it runs. */
public class JobsTest extends AppTestBase {

	@Test
	public void launchShowsTheSplashOnWhiteThenOpensTheGame() {
		Activity splash = Robolectric.buildActivity(MySplashActivity.class).setup().get();
		View root = splash.findViewById(R.id.u8_splash_layout);
		// Reading the background as a ColorDrawable requires it to be set as a plain color.
		assertEquals(Color.WHITE, ((ColorDrawable) root.getBackground()).getColor());
		assertTrue(root.findViewById(R.id.u8_splash_img).isShown());
		// One second on the main looper lets the delayed task start AppActivity and finish the
		// splash.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(AppActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void gameStartPlaysTheVideoThenEntersTheGame() throws Exception {
		AppActivity activity = start();
		// Launch alone must give exactly these lines; any extra script call, analytics event or
		// push step breaks the equality.
		assertEquals(Arrays.asList("enterAssetsManager()"), logs("JS"));
		assertTrue(ShadowToast.showedToast("初始化成功"));
		assertEquals(Arrays.asList("init com.caltarex.bzgame.guopan", "onEvent 1000001", "onEvent 1000002"), logs("UMGameAgent"));
		assertEquals(Arrays.asList("enable", "onAppStart"), logs("PushAgent"));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
	}

	@Test
	public void loginPassesBothServersThenReportsTheGameLogin() throws Exception {
		login();
		// A successful token means BzSDK.auth got status true and a data object from its server.
		assertTrue(BzSDK.getInstance().getUToken().isSuc());
		assertTrue(logs("UMGameAgent").contains("onEvent 1000004"));
		// Counting catches the init result being logged more than once during login.
		assertEquals(1, Collections.frequency(logs("U8SDK"), "the BZSDK onResult code: 1 message: init success"));
	}

	@Test
	public void logoutRestartsTheGameAndReportsTheRole() throws Exception {
		login();
		AppActivity.userLogOut(ROLE);
		Host.settle();
		// One logout must leave restartGame() twice after the launch line.
		assertEquals(Arrays.asList("enterAssetsManager()", "restartGame()", "restartGame()"), logs("JS"));
		assertTrue(logs("GPApi").containsAll(Arrays.asList("logout", "login code 0")));
		// The last role record sent after logout must carry type 5.
		assertEquals(5, IGPApi.playerInfos.get(IGPApi.playerInfos.size() - 1).mType);
	}

	@Test
	public void switchAccountRestartsTheGame() throws Exception {
		start();
		// The switch starts from the channel side, with no game call, and must restart the scripts
		// once.
		GPApiFactory.getGPApi().switchAccount();
		Host.settle();
		assertEquals(Arrays.asList("enterAssetsManager()", "restartGame()"), logs("JS"));
	}

	@Test
	public void chargeBuysTheBzOrderOfTheGameOrder() throws Exception {
		login();
		AppActivity.charge(PAY);
		Host.settle();
		String order = logs("BZSDK").stream().filter(m -> m.startsWith("The order params is")).findFirst().get();
		// The logged order params must hold a numeric extension and the game's notify address.
		assertTrue(order, order.matches(".*extension=\\d+.*"));
		assertTrue(order, order.contains("notifyUrl=http://api.gameserver.example/api.php?act=payment.finCharge&code=185syA"));
		String buy = logs("GPApi").get(logs("GPApi").size() - 1);
		// The order sent to buy is BZ plus digits, and with payCode left unpaid by start, the
		// logged answer is UNPAID.
		assertTrue(buy, buy.matches("buy 钻石 x1 order BZ\\d+ answers " + IGPApi.UNPAID));
	}

	@Test
	public void roleDataIsUploadedWithItsType() throws Exception {
		login();
		AppActivity.createRole(ROLE);
		AppActivity.enterGame(ROLE);
		AppActivity.enterGame2(ROLE);
		// Raising the level field from 35 to 36 lets the last record be told apart from the
		// earlier ones.
		AppActivity.levelChange(ROLE.replace("|35|", "|36|"));
		Host.settle();
		List<Integer> types = new ArrayList<>();
		for (GPSDKPlayerInfo info : IGPApi.playerInfos) {
			types.add(info.mType);
		}
		// Create, both enter calls and the level change give types 2, 3, 3 and 4 in upload order.
		assertEquals(Arrays.asList(2, 3, 3, 4), types);
		GPSDKPlayerInfo last = IGPApi.playerInfos.get(3);
		// The record takes id, name, level, server id and server name as text from the role
		// string, and the balance as a number.
		assertEquals(Arrays.asList("r1001", "Guan", "36", "12", "S12", 880),
				Arrays.asList(last.mPlayerId, last.mPlayerNickName, last.mGameLevel, last.mServerId, last.mServerName, last.mBalance));
	}

	@Test
	public void backKeyLeavesThroughTheSdkExit() throws Exception {
		AppActivity activity = start();
		// Pressing Back must end in System.exit(0), caught by exitStatus, and must also start the
		// home screen.
		assertEquals(0, exitStatus(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))));
		assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void noticePageOpensClosesAndOpensAgain() throws Exception {
		start();
		AppActivity.createWebView("http://api.gameserver.example/notice.html", 10, 20);
		Host.settle();
		assertTrue(AppActivity.webView.isShown());
		AppActivity.closeWebView();
		Host.settle();
		assertEquals(View.GONE, AppActivity.webView.getVisibility());
		// After closing, the static webView stays but is GONE; opening again must show it and load
		// the new page, not the first.
		AppActivity.createWebView("http://api.gameserver.example/notice2.html", 10, 20);
		Host.settle();
		assertTrue(AppActivity.webView.isShown());
		assertEquals("http://api.gameserver.example/notice2.html", shadowOf(AppActivity.webView).getLastLoadedUrl());
	}

	@Test
	public void playVideoHandsBackToTheScripts() throws Exception {
		start();
		AppActivity.playVideo("res/gamestart/openinganimation.mp4", false);
		Host.settle();
		// After settle, the scripts must have received the playback-done call right after the
		// launch line.
		assertEquals(Arrays.asList("enterAssetsManager()", "MP4Manager.playMP4Back();"), logs("JS"));
	}

	@Test
	public void statisticsReachTheAnalytics() throws Exception {
		start();
		AppActivity.onUmengEvent("1000005");
		AppActivity.umengpaycount("6");
		List<String> events = logs("UMGameAgent");
		// Only the last two lines are compared because launch logs its own events first; a pay
		// count of "6" must be logged as money 6.0 with coin 1.0 and source 29.
		assertEquals(Arrays.asList("onEvent 1000005", "pay money=6.0 coin=1.0 source=29"), events.subList(events.size() - 2, events.size()));
	}

	@Test
	public void wifiAddressAndLogLine() throws Exception {
		start();
		assertEquals("10.0.2.15", AppActivity.getLocalIpAddress());
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer and restored in finally, so ccLog's output is
		// compared exactly, suffix included and with no newline.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			AppActivity.ccLog("hello");
		} finally {
			System.setOut(out);
		}
		assertEquals("hello js测试", printed.toString("UTF-8"));
	}

	@Test
	public void lifecycleReachesTheBzActivityCallback() throws Exception {
		AppActivity activity = start();
		List<String> calls = new ArrayList<>();
		// Set after start, so only events from here on are recorded and no create is expected.
		BzSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
			@Override public void onStart() { calls.add("start"); }
			@Override public void onRestart() { calls.add("restart"); }
			@Override public void onResume() { calls.add("resume"); }
			@Override public void onPause() { calls.add("pause"); }
			@Override public void onStop() { calls.add("stop"); }
			@Override public void onDestroy() { calls.add("destroy"); }
			@Override public void onNewIntent(Intent intent) { calls.add("newIntent"); }
			@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("result " + requestCode); }
			@Override public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) { calls.add("permission " + requestCode); }
		});
		// Android calls onRestart before onStart when a stopped activity returns, which is why
		// restart precedes start in the expected list.
		Host.controller.pause().stop().restart().resume().newIntent(new Intent());
		assertTrue(activity.mWakeLock.isHeld());
		activity.onActivityResult(7, Activity.RESULT_OK, null);
		activity.onRequestPermissionsResult(8, new String[0], new int[0]);
		Host.controller.pause().stop().destroy();
		assertEquals(Arrays.asList("pause", "stop", "restart", "start", "resume", "newIntent", "result 7", "permission 8", "pause", "stop", "destroy"), calls);
		// After the final pause, stop and destroy, the wake lock must be released.
		assertFalse(activity.mWakeLock.isHeld());
	}

	@Test
	public void applicationRunsTheBzProxyOnce() {
		// Turned on before attaching; the logged proxy lines below show that its attach step ran
		// and returned.
		BZProxyApplication.canDo = true;
		Application first = new U8Application();
		Application second = new U8Application();
		Context base = RuntimeEnvironment.getApplication().getBaseContext();
		shadowOf(first).callAttach(base);
		shadowOf(second).callAttach(base);
		// Each attach sets U8SDK's application, so U8SDK holds the latest one, while BzSDK keeps
		// the first, showing that the proxy work ran once.
		assertSame(first, BzSDK.getInstance().getApplication());
		assertSame(second, U8SDK.getInstance().getApplication());
		List<String> proxy = logs("U8SDK");
		assertEquals(Arrays.asList("proxy AttachBaseDo", "proxy AttachBaseReturn"), proxy.subList(proxy.size() - 2, proxy.size()));
		assertTrue(logs("BZSDK").contains("log init: com.caltarex.bzgame.guopan"));
	}

	@Test
	public void interUtilCallsReachTheServer() throws Exception {
		StandInServers.start();
		Context context = RuntimeEnvironment.getApplication();
		InterUtil.counter = 0;
		String url = "http://api.gameserver.example/api.php?act=index.login185BT";
		List<BasicNameValuePair> form = Arrays.asList(new BasicNameValuePair("username", "nobody"), new BasicNameValuePair("token", "none"));
		// With StandInServers running, all three POST forms must bring back status 3 for this user
		// and token.
		assertEquals("{\"status\":3}", InterUtil.post(context, url, form));
		assertEquals("{\"status\":3}", InterUtil.requestpost(url, form));
		assertEquals("{\"status\":3}", InterUtil.post(url + "&username=nobody&token=none"));
		// networkSwitch must answer an empty string here.
		assertEquals("", InterUtil.networkSwitch(context));
	}
}

/*
 * Shared setup for the app tests under Robolectric. start resets the SDK singletons and the game's
 * statics and launches AppActivity through Host, and login adds the game's login call and lets the
 * work settle. The other helpers read logged messages by tag, the latest dialog message and the
 * status passed to System.exit.
 */
package org.cocos2dx.javascript;

import com.bzsuper.sdk.BzSDK;
import com.flamingo.sdk.access.IGPApi;
import com.u8.sdk.BZSdk;
import com.u8.sdk.GuopanSDK;
import com.u8.sdk.U8SDK;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	static final String ROLE = "12|S12|r1001|Guan|35|0|0|880";
	static final String PAY = "Diamonds|6|1|{\"pid\":\"p6\"}|Guan|35|r1001|12|S12|0|0|3|60";

	/** Starts the app as a new process would: no SDK singletons yet, the game's statics as loaded. */
	static AppActivity start() throws Exception {
		// Clearing each class's static instance makes the next getInstance build a fresh object,
		// so state from an earlier test does not carry over.
		for (Class<?> c : new Class<?>[] {BZSdk.class, BzSDK.class, GuopanSDK.class, U8SDK.class}) {
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		AppActivity.bLogin = true;
		AppActivity.webView = null;
		InterUtil.counter = 0;
		IGPApi.loginCode = 0;
		IGPApi.payCode = IGPApi.UNPAID;
		IGPApi.exitCode = 1;
		IGPApi.playerInfos.clear();
		StandInServers.loginStatus.clear();
		return Host.launch();
	}

	static AppActivity login() throws Exception {
		AppActivity activity = start();
		AppActivity.userLogin("1.0.0");
		Host.settle();
		return activity;
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	static String dialogMessage() {
		return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	/** Lets the app run; answers the status it passes to System.exit, or -1 when it goes on. */
	static int exitStatus(Runnable action) throws Exception {
		// checkPermission allows everything, so installing and removing this manager works; only
		// checkExit throws, carrying the status in its message.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			Host.settle();
			return -1;
		} catch (SecurityException e) {
			// Cuts the five characters of "exit ": the message "exit 0" gives 0.
			return Integer.parseInt(e.getMessage().substring(5));
		} finally {
			System.setSecurityManager(null);
		}
	}
}

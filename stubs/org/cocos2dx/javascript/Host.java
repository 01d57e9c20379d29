// Stand-in for the Android device and the game's scripts. Robolectric hosts the app: Host starts
// the stand-in servers, launches MySplashActivity as the launcher would and opens AppActivity from
// the intent the splash sends; then it plays a file of the calls the scripts make to AppActivity's
// static methods ("userLogin 1.0.0", "createWebView <url> <right> <top>") and of host events
// ("back", "switch" and "logout" from the sign-in SDK's window, "pause"), and after each line
// prints what the app showed. Exit ends the process, as on a device.
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Button;

import com.flamingo.sdk.access.GPApiFactory;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import servers.StandInServers;

@RunWith(RobolectricTestRunner.class)
public class Host {

	public static ActivityController<AppActivity> controller;
	static int toasts, dialogs;
	static String page;

	public static void main(String[] args) {
		System.setProperty("calls", args[0]);
		for (Failure failure : JUnitCore.runClasses(Host.class).getFailures()) {
			System.out.println(failure.getTrace());
			System.exit(1);
		}
		System.exit(0);
	}

	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		launch();
		show();
		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			if (!line.isBlank() && !line.startsWith("#")) {
				System.out.println("> " + line);
				call(line.trim().split("\\s+", 2));
				settle();
				show();
			}
		}
	}

	/** Starts the servers and the app as the launcher does; the device has Wi-Fi and plays a 3 s opening video. */
	public static AppActivity launch() throws Exception {
		StandInServers.start();
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("10.0.2.15"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		Robolectric.buildActivity(MySplashActivity.class).setup();
		settle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		System.out.println("started " + intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
		settle();
		return controller.get();
	}

	/** Lets the main looper and the app's own threads run for about two seconds. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
		}
	}

	static void call(String[] words) throws Exception {
		switch (words[0]) {
			case "back":
				controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				return;
			case "switch":
				GPApiFactory.getGPApi().switchAccount();
				return;
			case "logout":
				GPApiFactory.getGPApi().logout();
				return;
			case "pause":
				controller.pause().resume();
				return;
		}
		for (Method method : AppActivity.class.getMethods()) {
			if (method.getName().equals(words[0]) && Modifier.isStatic(method.getModifiers())) {
				Class<?>[] types = method.getParameterTypes();
				String rest = words.length > 1 ? words[1] : "";
				String[] parts = types.length > 1 ? rest.split("\\s+") : new String[] {rest};
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					args[i] = types[i] == int.class ? Integer.valueOf(parts[i])
							: types[i] == boolean.class ? Boolean.valueOf(parts[i]) : parts[i];
				}
				Object result = method.invoke(null, args);
				if (result != null) {
					System.out.println("returned " + result);
				}
				return;
			}
		}
		System.out.println("no such call: " + words[0]);
	}

	static void show() {
		if (toasts < ShadowToast.shownToastCount()) {
			toasts = ShadowToast.shownToastCount();
			System.out.println("toast " + ShadowToast.getTextOfLatestToast());
		}
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (; dialogs < all.size(); dialogs++) {
			AlertDialog dialog = (AlertDialog) all.get(dialogs);
			StringBuilder sb = new StringBuilder("dialog " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
			for (int which = AlertDialog.BUTTON_NEUTRAL; which <= AlertDialog.BUTTON_POSITIVE; which++) {
				Button button = dialog.getButton(which);
				if (button != null && button.getText().length() > 0) {
					sb.append(" [").append(button.getText()).append("]");
				}
			}
			System.out.println(sb);
		}
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
			System.out.println("started " + intent);
		}
		if (AppActivity.webView != null) {
			String now = shadowOf(AppActivity.webView).getLastLoadedUrl() + (AppActivity.webView.isShown() ? " shown" : " hidden");
			if (!now.equals(page)) {
				System.out.println("web page " + now);
			}
			page = now;
		}
	}
}

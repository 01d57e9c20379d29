/*
 * Hosts a Cocos2d-x game in an Android activity and connects its JavaScript layer to the U8
 * channel SDK, Umeng analytics and push, a game server, an opening video and a notice web view.
 * onCreate stores the activity in the static instance that every static entry point and handler
 * depends on, plays the opening video and starts the SDK, whose login callback hands the channel
 * token to loginCheck. Network calls run on plain threads and send their results to the
 * main-thread handlers mHandler and orderHandler, which show dialogs or continue a payment. A
 * payment goes charge, then getmarkformgameservice, then orderHandler, then doPay, and these steps
 * share payInfoArray and gettingOrderId. Role events arrive as pipe-separated strings that are
 * split into UserExtraData and submitted to the SDK.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.u8.sdk.PayParams;
import com.u8.sdk.U8SDK;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.platform.U8ExitListener;
import com.u8.sdk.platform.U8InitListener;
import com.u8.sdk.platform.U8Platform;
import com.u8.sdk.verify.UToken;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.message.PushAgent;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("Override")
public class AppActivity extends Cocos2dxActivity implements VideoView.OnFinishListener {
	private static final String CALLBACK_URL = "http://pay.gameserver.example/api.php?act=payment.finCharge&code=1sdk";
	static AppActivity instance;
	/**
	 * Stays at its default until onCreate replaces it with the Wi-Fi address; getLocalIpAddress
	 * returns this cached value.
	 */
	static String hostIPAdress = "0.0.0.0";
	/**
	 * The window's decor view; the video and web views are added straight onto it so they sit
	 * above the GL surface.
	 */
	static ViewGroup group;
	/**
	 * Path inside the APK assets, opened with AssetManager.openFd in openVideo.
	 */
	String mp4Name = "res/gamestart/openinganimation.mp4";
	static VideoView videoView;
	/**
	 * True until the first video finishes; onVideoFinish uses it to choose between entering the
	 * assets manager and calling playMP4Back.
	 */
	static boolean bLogin = true;
	/**
	 * Acquired in onCreate and onResume and released in onPause, so the screen stays bright only
	 * while the activity is in the foreground.
	 */
	PowerManager.WakeLock mWakeLock;
	/**
	 * Filled by loginCheck from the server's errorMsg when the status is 10002, then opened by the
	 * confirm button of promptdialog.
	 */
	String updateUrl;
	static String versioncode;
	/**
	 * Holds the last URL passed to createWebView; the UI-thread runnable loads it from here.
	 */
	static String noticeUrl;
	static String sdkpayInfos;

	/**
	 * Pipe-split fields from charge; doPay reads indexes 0 to 8, 11 and 12, so the string needs at
	 * least 13 fields.
	 */
	static String[] payInfoArray;

	/**
	 * Engine-side flag that onCreate uses to pick landscape or portrait sensor orientation.
	 */
	private static native boolean nativeIsLandScape();

	private static native boolean nativeIsDebug();

	public void initGame() {
	}

	/**
	 * A Handler built from a Callback with no Looper binds to the thread that initialises the
	 * class. It turns loginCheck's msg.what into UI: 0 logs an Umeng event, 3, 10 and the default
	 * show a plain prompt, 10002 shows the update prompt and 10001 asks to exit. The -1 that
	 * loginCheck starts with falls into the default generic error.
	 */
	static Handler mHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			if (msg.what == 0) {
			    onUmengEvent("1000004");
			} else if (msg.what == 3) {
				instance.promptdialog("通讯异常,请检查网络重试！", 100);
			} else if (msg.what == 10) {
				instance.promptdialog("封号了！！！", 100);
			} else if (msg.what == 10002) {
				instance.promptdialog("需要更新了！！！", 10002);
			} else if (msg.what == 10001) {
				instance.outdialog();
			} else {
				instance.promptdialog("登录错误！！请稍后重试", 100);
			}
			return false;
		}
	});
	/**
	 * Receives the result of getmarkformgameservice. It clears gettingOrderId before anything
	 * else, so a new charge can start whatever the outcome. A non-empty obj is the server order id
	 * and goes to doPay. A null obj, from a non-zero status or a parse failure, and an empty obj
	 * both show the failure toast.
	 */
	static Handler orderHandler = new Handler(new Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			gettingOrderId = false;
			String obj = (String) msg.obj;

			if (obj != null) {
				if (obj.length() > 0) {
					doPay(obj);
				} else {
					Toast.makeText(instance, "获取订单失败！请检查网络后重试", 1000).show();
				}
			} else {
				Toast.makeText(instance, "获取订单失败！请检查网络后重试", 1000).show();
			}
			return false;
		}
	});
	static FrameLayout.LayoutParams params;

	/**
	 * One shared WebViewClient, so pages and links open inside the web view rather than in an
	 * external browser.
	 */
	static WebViewClient webViewClient = new WebViewClient();

	/**
	 * Pixel size of the default display, read only once in getWindowScreen during onCreate.
	 */
	static int screenWidth;
	static int screenHeight;
	String sdkuserName, itemName, price;
	static WebView webView;
	static int windowHeight, windowWidth, windowLeft, windowTop,
			windowRight, windowBottom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// instance, InterUtil.context and group are set before openVideo and the SDK init, because
		// both paths reach them through static fields.
		super.onCreate(savedInstanceState);
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// SCREEN_BRIGHT_WAKE_LOCK keeps the screen on at full brightness while held.
		this.mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "XYTEST");
		this.mWakeLock.acquire();
		instance = this;
		InterUtil.context = this;
		group = (ViewGroup) this.getWindow().getDecorView();
		getWindowScreen();

		// When this first video ends, onVideoFinish sees bLogin true and calls enterAssetsManager
		// in script.
		openVideo(mp4Name, true);

		// Umeng must be initialised before onUmengEvent reports anything.
		UMGameAgent.init(instance);
        onUmengEvent("1000001");

		PushAgent mPushAgent = PushAgent.getInstance(instance);
		mPushAgent.enable();
		mPushAgent.onAppStart();

		if (nativeIsLandScape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		// DEBUG MODE
		if (nativeIsDebug()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		hostIPAdress = getHostIpAddress();

		// Init result 1 means success and 2 failure, and both only show a toast. Login result 4
		// passes the channel user id and token to loginCheck, and 5 shows a failure toast.
		U8Platform.getInstance().init(this, new U8InitListener() {
			@Override
			public void onInitResult(int i, String s) {
				Log.d("U8SDK", "init result.code:" + i + ";msg:" + s);
				switch (i) {
					case 1:
						Toast.makeText(instance, "初始化成功", Toast.LENGTH_LONG).show();
						break;
					case 2:
						Toast.makeText(instance, "初始化失败", Toast.LENGTH_LONG).show();
						break;
				}
			}

			@Override
			public void onLoginResult(int i, UToken uToken) {
				switch (i) {
					case 4:
						Log.d("userID", uToken.getUserID());
						loginCheck(uToken.getUserID(), uToken.getToken());
						break;
					case 5:
						Toast.makeText(instance, "登录失败", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}

			@Override
			public void onLogout() {

				// Logging out from the SDK side restarts the script game so it returns to its
				// start screen.
				Cocos2dxJavascriptJavaBridge.evalString("restartGame()");
			}

			@Override
			public void onSwitchAccount(UToken uToken) {
				// After a restart the SDK login runs again, so the new account's token goes
				// through onLoginResult and loginCheck.
				Cocos2dxJavascriptJavaBridge.evalString("restartGame()");

				U8Platform.getInstance().login(instance);
			}

			@Override
			public void onPayResult(int i, String s) {
			}
		});
	}

	@Override
	public void onDestroy() {
		// Every lifecycle callback is forwarded to U8SDK before the engine's super call.
		U8SDK.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		U8SDK.getInstance().onResume();
		super.onResume();
		// Wake locks are reference counted by default, so acquiring only when the lock is not held
		// keeps one acquire per release in onPause.
		if (!this.mWakeLock.isHeld()) {
			this.mWakeLock.acquire();
		}
	}

	@Override
	public void onPause() {
		U8SDK.getInstance().onPause();
		super.onPause();
		this.mWakeLock.release();
	}

	@Override
	public void onRestart() {
		U8SDK.getInstance().onRestart();
		super.onRestart();
	}

	@Override
	public void onStop() {
		U8SDK.getInstance().onStop();
		super.onStop();
	}

	@Override
	public void onStart() {
		U8SDK.getInstance().onStart();
		super.onStart();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Permission results are passed only to the SDK.
		U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onNewIntent(Intent intent) {
		U8SDK.getInstance().onNewIntent(intent);
		super.onNewIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// request an 8-bit stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}

	private void getWindowScreen() {
		WindowManager wm = this.getWindowManager();
		// Measured once at creation; rotation later does not update these values.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * costs must be a decimal integer string or parseInt throws; the parsed amount, 1.0 and source
	 * 29 are passed to UMGameAgent.pay.
	 */
	public static void umengpaycount(String costs) {
		System.out.println("小米————支付成功后进行友盟支付的统计：价格=" + costs + "，渠道编号=29");
		UMGameAgent.pay(Integer.parseInt(costs), 1.0d, 29);
	}

	public static void onUmengEvent(String s) {
		// Uses the static activity as the Umeng context, so it depends on onCreate having set
		// instance.
		UMGameAgent.onEvent(instance, s);
	}

	public static String getLocalIpAddress() {
		return hostIPAdress;
	}

	/**
	 * Asks the SDK to run its exit flow; only when the SDK reports onGameExit is the activity
	 * finished and the process killed.
	 */
	public static void userExit() {
		instance.runOnGLThread(new Runnable() {
			public void run() {
				U8Platform.getInstance().exitSDK(new U8ExitListener() {
					@Override
					public void onGameExit() {
						//退出游戏
						AppActivity.instance.finish();
						System.exit(0);
					}
				});
			}
		});
	}

	/**
	 * Logs out of the SDK, restarts the script game and then reports role data with type 5.
	 * roleInfo fields are 0 server id, 1 server name, 2 role id, 3 role name, 4 level and 7 money.
	 * Fields 0 and 7 must parse as int, and the string needs at least 8 fields.
	 */
	public static void userLogOut(final String roleInfo) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				U8Platform.getInstance().logout();
				Cocos2dxJavascriptJavaBridge.evalString("restartGame()");
				// A string without a pipe skips the report, but logout and restart have already
				// happened.
				if (roleInfo != null && roleInfo.contains("|")) {
					String[] array = roleInfo.split("\\|");
					UserExtraData data = new UserExtraData();
					data.setDataType(5);
					data.setMoneyNum(Integer.parseInt(array[7]));
					// Creation time and level-up time are both the current Unix time in seconds,
					// not stored role values.
					data.setRoleCreateTime(System.currentTimeMillis() / 1000L);
					data.setRoleID(array[2]);
					data.setRoleName(array[3]);
					data.setRoleLevel(array[4]);
					data.setRoleLevelUpTime(System.currentTimeMillis() / 1000L);
					data.setServerID(Integer.parseInt(array[0]));
					data.setServerName(array[1]);
					U8Platform.getInstance().submitExtraData(data);
				}
			}
		});
	}

	public String getHostIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return (ipAddress & 0xFF) + "." + ((ipAddress >>>= 8) & 0xFF) + "."
				+ ((ipAddress >>>= 8) & 0xFF) + "." + (ipAddress >>> 8 & 0xFF);
	}

	private void openVideo(String name, boolean bOpaque) {
		Log.i("openVideo", "name=" + name);
		// A new VideoView is built on every call and this activity is its finish listener;
		// videoView then points to the newest one.
		videoView = new VideoView(this, bOpaque);
		videoView.setOnFinishListener(this);
		AssetFileDescriptor fd = null;
		try {
			// If the asset cannot be opened, the IOException is printed and the view is still
			// added without a video.
			fd = getAssets().openFd(name);
			videoView.setVideo(fd);
		} catch (IOException e) {
			e.printStackTrace();
		}
		group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
	}

	/**
	 * Script entry point; it moves to the UI thread because views may only be changed there, and
	 * does nothing before instance exists.
	 */
	public static void playVideo(final String name, final boolean bOpaque) {
		if (instance != null) {
			instance.runOnUiThread(new Runnable() {
				public void run() {
					instance.openVideo(name, bOpaque);
				}
			});
		}
	}

	public void onVideoFinish() {
		// The first finish enters the assets manager and clears bLogin. Later finishes call
		// MP4Manager.playMP4Back. bLogin is cleared inside the GL runnable, after the check here
		// has already chosen the branch.
		if (!bLogin) {
			instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge
							.evalString("MP4Manager.playMP4Back();");

				}
			});

		} else {
			instance.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					bLogin = false;
					Cocos2dxJavascriptJavaBridge.evalString("enterAssetsManager()");

				}
			});

		}
		// Removes the view that videoView currently references, then drops the reference.
		group.removeView(videoView);
		videoView = null;
        onUmengEvent("1000002");
	}

	public static void ccLog(String log) {
		// Prints without a newline.
		System.out.print(log + " js测试");
	}

	/**
	 * Field 0 is the item name and field 1 the integer price. Integer.valueOf normalises it, for
	 * example "06" becomes "6", and throws on non-numbers. Field 3 is the JSON sent to the server
	 * as info.
	 */
	public static void charge(String payInfos) {
		sdkpayInfos = payInfos;
		System.out.println("****payInfos*****" + payInfos);
		if (payInfos != null && payInfos.contains("|")) {
			payInfoArray = payInfos.split("\\|");
			instance.itemName = payInfoArray[0];
			instance.price = "" + Integer.valueOf(payInfoArray[1]);
			String code1 = payInfoArray[2];


			// Only one order request runs at a time. A call while one is pending replaces
			// payInfoArray but sends nothing, and doPay reads the array when it runs, so it uses
			// the latest fields.
			if (!gettingOrderId) {
				// 获取订单号
				getmarkformgameservice(payInfoArray[3],
						Long.toString(System.currentTimeMillis()), "YOUR_SIGN_KEY");
			}
		}
	}

	/**
	 * productID is the server order id from orderHandler and travels to the SDK as the pay
	 * extension.
	 */
	public static void doPay(final String productID) {
		if (productID == null || productID.length() <= 0) {
			Toast.makeText(instance, "获取订单失败！请检查网络后重试", 1000).show();
			return;
		}
		AppActivity.instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {

				// Fields 1 and 2 must be integers and field 12 is the coin count; any non-numeric
				// value makes parse throw inside the GL runnable.
				String subject = payInfoArray[0];
				String strprice = payInfoArray[1];
				String code = payInfoArray[2];
				String development = payInfoArray[3];

				int price = Integer.valueOf(strprice) * 100;
				int icode = Integer.valueOf(code).intValue();
				int buyPB = Integer.parseInt(payInfoArray[12]);

				int product_price = Integer.parseInt(payInfoArray[1]);

				PayParams p = new PayParams();
				// Field map: 4 role name, 5 role level, 6 role id, 7 server id, 8 server name, 11
				// vip; field 5 also serves as product id.
				p.setRoleId(payInfoArray[6]);
				p.setRoleName(payInfoArray[4]);
				p.setRoleLevel(Integer.parseInt(payInfoArray[5]));
				p.setServerName(payInfoArray[8]);
				p.setServerId(payInfoArray[7]);

				// The price goes to the SDK unscaled as field 1; for example, "6" sets 6 and the
				// description reads 购买6钻石.
				p.setPrice(product_price);
				p.setBuyNum(1);
				p.setProductId(payInfoArray[5]);
				p.setProductDesc("购买" + product_price + "钻石");
				p.setProductName("钻石");
				p.setCoinNum(buyPB);
				p.setExtension(productID);
				p.setVip(payInfoArray[11]);
				p.setPayNotifyUrl("http://api.gameserver.example/api.php?act=payment.finCharge&code=185syA");

				U8Platform.getInstance().pay(AppActivity.instance, p);

			}
		});
	}

	/**
	 * Sets gettingOrderId before the thread starts, so charge calls made meanwhile skip the
	 * request. The token is the lower-case hex MD5 of json, time and key concatenated, and the
	 * server receives info, time and token as form fields.
	 */
	public static void getmarkformgameservice(final String json, final String time, final String key) {
		gettingOrderId = true;
		final String token = MD5(json + time + key);

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
				paramslist.add(new BasicNameValuePair("info", json));
				paramslist.add(new BasicNameValuePair("time", time));
				paramslist.add(new BasicNameValuePair("token", token));

				String resultStr = InterUtil
						.post(instance,
								"http://api.gameserver.example/api.php?act=payment.CreateChargeOrder",
										paramslist);

				System.out.println("#########################\n\n" + resultStr + "\n\n**********");
				JSONObject obj;
				try {
					obj = new JSONObject(removeBOM(resultStr));
					int err = obj.getInt("status");
					// Only status 0 sets msg.obj to the order id. Any other status, or a JSON
					// parse failure, leaves obj null.
					if (err == 0) {
						msg.obj = obj.getString("orderid");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sending even without an order id lets orderHandler clear gettingOrderId and show
				// the failure toast.
				orderHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Only when the text starts with U+FEFF does it remove every U+FEFF in it, using a regex
	 * Unicode escape. A null argument throws.
	 */
	public static final String removeBOM(String data) {
		if (data.startsWith("\ufeff")) {
			return data.replaceAll("\\ufeff", "");
		}
		return data;
	}

	/**
	 * Hashes the platform-default-charset bytes of input and renders the 16 digest bytes as 32
	 * lower-case hex chars, high nibble first. A byte such as 0xA5 sign-extends to -91, yet 15 &
	 * value >>> 4 keeps only the nibble 0xA, giving "a5". Any exception, such as null input, is
	 * printed and null is returned.
	 */
	public static final String MD5(String input) {
		char[] hexDigits = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] inputBytes = input.getBytes();
			MessageDigest digester = MessageDigest.getInstance("MD5");
			digester.update(inputBytes);
			byte[] digest = digester.digest();
			char[] hexChars = new char[32];
			int i = 0;
			for (int j = 0;; ++j) {
				// Stops after the 16th byte, by which point all 32 chars are filled.
				if (j >= 16)
					return new String(hexChars);
				int value = digest[j];
				int next = i + 1;
				hexChars[i] = hexDigits[15 & value >>> 4];
				i = next + 1;
				hexChars[next] = hexDigits[(value & 0xF)];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Starts the SDK login; the outcome arrives at onLoginResult set up in onCreate.
	 */
	public static void userLogin(String version) {
		versioncode = version;

		U8Platform.getInstance().login(instance);

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back-key presses are handled by the SDK exit flow. When the SDK reports onGameExit, a
		// dialog appears whose positive button only closes it and whose neutral button finishes
		// the activity and exits the process.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
					AppActivity.instance.runOnGLThread(new Runnable() {
						public void run() {
							U8Platform.getInstance().exitSDK(new U8ExitListener() {
								@Override
								public void onGameExit() {
									AlertDialog.Builder builder = new Builder(AppActivity.instance);
									builder.setTitle("退出确认");
									builder.setMessage("主公，现在还早，要不要再玩一会?");
									builder.setCancelable(true);
									builder.setPositiveButton("好吧",
											new OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
									builder.setNeutralButton("一会再玩",
											new OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													AppActivity.this.finish();
													System.exit(0);
												}
											});
									AlertDialog dialog = builder
											.create();
									dialog.show();
								}
							});
						}
					});
			// Returning true consumes the event, so the default back handling that would finish
			// the activity never runs.
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Uses the same SDK exit flow and dialog as dispatchKeyEvent for back-key presses that
		// reach onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
					AppActivity.instance.runOnGLThread(new Runnable() {
						public void run() {
							U8Platform.getInstance().exitSDK(new U8ExitListener() {
								@Override
								public void onGameExit() {
									AlertDialog.Builder builder = new Builder(AppActivity.instance);
									builder.setTitle("退出确认");
									builder.setMessage("主公，现在还早，要不要再玩一会?");
									builder.setCancelable(true);
									builder.setPositiveButton("好吧",
											new OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {

												}
											});
									builder.setNeutralButton("一会再玩",
											new OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													AppActivity.this.finish();
													System.exit(0);
												}
											});
									AlertDialog dialog = builder
											.create();
									dialog.show();
								}
							});
						}
					});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shown for login status 10001; confirm finishes the activity and kills the process, and
	 * cancel only dismisses.
	 */
	public void outdialog() {
		AlertDialog.Builder builder = new Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				AppActivity.this.finish();
				System.exit(0);
			}
		});
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * A one-button notice. Only for code 10002 does it add a cancel button and make confirm open
	 * updateUrl through ACTION_VIEW. loginCheck stores that URL before posting to mHandler, so it
	 * is set by the time the dialog shows.
	 */
	public void promptdialog(String promptmessage, final int code) {
		AlertDialog.Builder builder = new Builder(instance);
		builder.setMessage(promptmessage);
		builder.setTitle("游戏提醒您：");
		builder.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (code == 10002) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(AppActivity.this.updateUrl);
					intent.setData(content_url);
					AppActivity.this.startActivity(intent);
				}
			}
		});
		if (code == 10002) {
			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}

		builder.create().show();
	}

	/**
	 * True from getmarkformgameservice until orderHandler handles the reply.
	 */
	static boolean gettingOrderId = false;
	static String test;

	/**
	 * Sends the channel credentials to the game server both as URI-encoded query parameters and as
	 * form fields. msg.what starts at -1, and only statuses 0, 3, 10, 10001 and 10002 replace it.
	 * Any other status or a JSON parse failure keeps -1, which mHandler reports as a generic login
	 * error.
	 */
	public static void loginCheck(final String username, final String token) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = -1;
				List<NameValuePair> paramslist = new ArrayList<NameValuePair>();
				paramslist.add(new BasicNameValuePair("username", username));
				paramslist.add(new BasicNameValuePair("token", token));

				String loginUrlFormat = "api.php?act=index.login185BT&code=sy185A&username=%s&token=%s";
				String loginUrl = String.format(loginUrlFormat, Uri.encode(username), Uri.encode(token));

				String resultStr = InterUtil.post(instance,
						"http://api.gameserver.example/" + loginUrl, paramslist);

				System.out.println("登录:....handleMessage..." + msg);

				JSONObject obj;
				try {
					obj = new JSONObject(removeBOM(resultStr));
					int err = obj.getInt("status");
					if (err == 0) {
						msg.what = 0;
						// On success obj carries the BOM-stripped response text.
						msg.obj = removeBOM(resultStr);
					} else if (err == 3) {
						msg.what = 3;
					} else if (err == 10) {
						msg.what = 10;
					} else if (err == 10001) {
						msg.what = 10001;
					} else if (err == 10002) {
						msg.what = 10002;
						// The update link comes from errorMsg and is stored before the message is
						// sent.
						instance.updateUrl = obj.getString("errorMsg");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 隐藏网页视图
	 */
	public static void closeWebView() {
		// Only hides the view; it stays in the decor view and createWebView reuses it.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				webView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 加载网页视图
	 *
	 * @param url
	 */
	public static void createWebView(final String url, int marginRight, int marginTop) {
		// The web view is created once and added to the decor view; later calls only show it again
		// and load the new URL.
		noticeUrl = url;
		instance.runOnUiThread(new Runnable() {
			public void run() {
				System.out.println("**********11**********");
				if (webView == null) {
					webView = new WebView(instance);
					WebView.setWebContentsDebuggingEnabled(true);

					webView.setLongClickable(true);
					// Color 0 is fully transparent, so the game shows behind the page.
					webView.setBackgroundColor(0);

					webView.setFocusable(false);
					webView.setHapticFeedbackEnabled(false);
					webView.setWebViewClient(webViewClient);

					final WebSettings settings = webView.getSettings();
					settings.setDomStorageEnabled(true);
					settings.setTextZoom(15);
					settings.setJavaScriptEnabled(true);
					settings.setLoadsImagesAutomatically(true);
					settings.setJavaScriptCanOpenWindowsAutomatically(true);
					// LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
					settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// On API 11 and later the view renders in a software layer.
						webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
					}
					webView.requestFocus();

					group.addView(webView);
				}

				webView.setVisibility(View.VISIBLE);
				webView.loadUrl(noticeUrl);
			}
		});
	}

	public static void enterGame(final String roleInfo) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				// Reports role data with type 3, using the same field layout and int parsing as
				// userLogOut.
				if (roleInfo != null && roleInfo.contains("|")) {
					String[] array = roleInfo.split("\\|");
					UserExtraData data = new UserExtraData();
					data.setDataType(3);
					data.setMoneyNum(Integer.parseInt(array[7]));
					data.setRoleCreateTime(System.currentTimeMillis() / 1000L);
					data.setRoleID(array[2]);
					data.setRoleName(array[3]);
					data.setRoleLevel(array[4]);
					data.setRoleLevelUpTime(System.currentTimeMillis() / 1000L);
					data.setServerID(Integer.parseInt(array[0]));
					data.setServerName(array[1]);
					U8Platform.getInstance().submitExtraData(data);
				}
			}
		});
	}

	public static void createRole(final String roleInfo) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				// Reports role data with type 2, using the same field layout as userLogOut; at
				// least 8 fields are needed.
				if (roleInfo != null && roleInfo.contains("|")) {
					String[] array = roleInfo.split("\\|");
					UserExtraData data = new UserExtraData();
					data.setDataType(2);
					data.setMoneyNum(Integer.parseInt(array[7]));
					data.setRoleCreateTime(System.currentTimeMillis() / 1000L);
					data.setRoleID(array[2]);
					data.setRoleName(array[3]);
					data.setRoleLevel(array[4]);
					data.setRoleLevelUpTime(System.currentTimeMillis() / 1000L);
					data.setServerID(Integer.parseInt(array[0]));
					data.setServerName(array[1]);
					U8Platform.getInstance().submitExtraData(data);
				}
			}
		});
	}

	public static void enterGame2(final String roleInfo) {
		instance.runOnUiThread(new Runnable() {
			public void run() {
				// Same body as enterGame, also type 3.
				if (roleInfo != null && roleInfo.contains("|")) {
					String[] array = roleInfo.split("\\|");
					UserExtraData data = new UserExtraData();
					data.setDataType(3);
					data.setMoneyNum(Integer.parseInt(array[7]));
					data.setRoleCreateTime(System.currentTimeMillis() / 1000L);
					data.setRoleID(array[2]);
					data.setRoleName(array[3]);
					data.setRoleLevel(array[4]);
					data.setRoleLevelUpTime(System.currentTimeMillis() / 1000L);
					data.setServerID(Integer.parseInt(array[0]));
					data.setServerName(array[1]);
					U8Platform.getInstance().submitExtraData(data);
				}
			}
		});
	}

	/**
	 * 等级变化通知后台
	 */
	public static void levelChange(final String roleInfo) {
		// Reports role data with type 4, using the same field layout as userLogOut; fields 0 and 7
		// must parse as int.
		instance.runOnUiThread(new Runnable() {
			public void run() {
				if (roleInfo != null && roleInfo.contains("|")) {
					String[] array = roleInfo.split("\\|");
					UserExtraData data = new UserExtraData();
					data.setDataType(4);
					data.setMoneyNum(Integer.parseInt(array[7]));
					data.setRoleCreateTime(System.currentTimeMillis() / 1000L);
					data.setRoleID(array[2]);
					data.setRoleName(array[3]);
					data.setRoleLevel(array[4]);
					data.setRoleLevelUpTime(System.currentTimeMillis() / 1000L);
					data.setServerID(Integer.parseInt(array[0]));
					data.setServerName(array[1]);
					U8Platform.getInstance().submitExtraData(data);
				}
			}
		});
	}

}

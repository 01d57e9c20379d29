/*
 * One static flag gates the debug output: silent until init, and silent again after destory, which
 * logs its own line before closing.
 */
package com.bzsuper.sdk.log;

import android.content.Context;

/**
 * SDK日志：init之后输出，destory之后关闭
 */
public class Log {

	private static boolean opened = false;

	public static void init(Context context) {
		opened = true;
		d("BZSDK", "log init: " + context.getPackageName());
	}

	public static void destory() {
		d("BZSDK", "log destory");
		opened = false;
	}

	public static void d(String tag, String msg) {
		if (opened) {
			android.util.Log.d(tag, msg);
		}
	}
}

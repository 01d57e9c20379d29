// Stand-in for the analytics service's game agent: logs (tag "UMGameAgent") what it gets.
package com.umeng.analytics.game;

import android.content.Context;
import android.util.Log;

public class UMGameAgent {

	public static void init(Context context) {
		Log.i("UMGameAgent", "init " + context.getPackageName());
	}

	public static void onEvent(Context context, String eventId) {
		Log.i("UMGameAgent", "onEvent " + eventId);
	}

	public static void pay(double money, double coin, int source) {
		Log.i("UMGameAgent", "pay money=" + money + " coin=" + coin + " source=" + source);
	}
}

/*
 * Shows u8_splash with the color from getBackgroundColor, then one second later on the main looper
 * starts AppActivity and finishes itself, so Back does not return to the splash.
 */
package com.u8.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.caltarex.bzgame.guopan.R;

import org.cocos2dx.javascript.AppActivity;

/**
 * 闪屏：在背景色上显示u8_splash，一秒后打开游戏
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u8_splash);
		findViewById(R.id.u8_splash_layout).setBackgroundColor(getBackgroundColor());
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				startActivity(new Intent(SplashActivity.this, AppActivity.class));
				finish();
			}
		}, 1000);
	}

	/**
	 * Black here; a subclass overrides this to change the splash background.
	 */
	public int getBackgroundColor() {
		return Color.BLACK;
	}
}

/*
 * Splash screen from the SDK base class, drawn on a white background.
 */
package org.cocos2dx.javascript;

import android.graphics.Color;

import com.u8.sdk.SplashActivity;

public class MySplashActivity extends SplashActivity {


    public int getBackgroundColor() {
        return Color.WHITE;
    }
}

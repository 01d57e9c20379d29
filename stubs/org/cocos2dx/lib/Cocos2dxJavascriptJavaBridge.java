// Stand-in for the game engine's Java-to-JS bridge: there are no game scripts here,
// so it logs (tag "JS") the script it would run.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

	public static void evalString(String script) {
		// The engine's native evalString runs the script and returns an int; this one returns
		// nothing and only logs.
		Log.i("JS", script);
	}
}

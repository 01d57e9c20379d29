// Stand-in for the game engine's activity: the engine is not part of this project.
// It shows onCreateView()'s view and runs "GL thread" work on the main looper.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		// The engine queues this on its GL view's render thread instead, so here it runs only when
		// the main looper is idled.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}

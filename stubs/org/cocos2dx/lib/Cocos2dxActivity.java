// Stand-in for the cocos2d-x engine's activity: no GL, no native engine; only what the project calls.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
	private static Context sContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		Cocos2dxObb.init(this);
		setContentView(onCreateGLSurfaceView());
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/** The engine queues this for its GL thread; with no engine it runs at once. */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}

	public static Context getContext() {
		return sContext;
	}
}

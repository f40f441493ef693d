// Stand-in for the Facebook SDK's set-up: no Facebook app or server, only the calls that ServiceMA makes.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public interface InitializeCallback {
		void onInitialized();
	}

	private static boolean initialized = false;

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized void sdkInitialize(Context applicationContext, InitializeCallback callback) {
		initialized = true;
		if (callback != null) callback.onInitialized();
	}
}

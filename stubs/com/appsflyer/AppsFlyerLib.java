// Stand-in for the AppsFlyer tracking SDK: no server; it logs the key and each event it is given.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
	private static final String TAG = AppsFlyerLib.class.getSimpleName();

	public static void setAppsFlyerKey(String key) {
		Log.i(TAG, "key: " + key);
	}

	public static void setUseHTTPFalback(boolean useHttp) {
	}

	public static void sendTracking(Context context) {
		Log.i(TAG, "tracking: " + context.getPackageName());
	}

	public static void sendTrackingWithEvent(Context context, String eventName, String eventValue) {
		Log.i(TAG, "event: " + eventName + "=" + eventValue);
	}
}

package cn.ml;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Facts kept for this installation in the app's private preferences: an id made on first use, and
 * the install referrer that InstallReferrerReceiver delivers.
 */
public class Installation {
	private static final String PREFS = "installation";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public synchronized static String id(Context context) {
		String id = prefs(context).getString("id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs(context).edit().putString("id", id).commit();
		}
		return id;
	}

	/** A null referrer removes the stored one. */
	public static void saveInstallReferrer(Context context, String referrer) {
		prefs(context).edit().putString("install_referrer", referrer).commit();
	}

	public static String getInstallReferrer(Context context) {
		return prefs(context).getString("install_referrer", "");
	}
}

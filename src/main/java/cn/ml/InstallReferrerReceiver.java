/*
 * Takes the "referrer" string extra from the broadcast and passes it to Joysea.saveInstallReferrer
 * with the receiving context. The action is not checked, and a missing extra passes null.
 */
package cn.ml;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private final static String TAG = Joysea.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "InstallReferrerReceiver SUCC " + intent.getAction());
        String referrer = intent.getStringExtra("referrer");
        Log.i(TAG, "Referrer is: " + referrer);
        Joysea.saveInstallReferrer(context, referrer);
    }
}

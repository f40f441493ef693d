/*
 * Starts BackgroundService once the device finishes booting, so polling resumes without the app
 * being opened. Any other action that reaches this receiver is only logged.
 */
package cn.ml;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootBroadcastReceiver extends BroadcastReceiver {
    private final static String TAG = Joysea.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "BootBroadcastReceiver: " + intent.getAction());
        if(Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())){
            Log.i(TAG, "BootBroadcastReceiver SUCCC " + intent.getAction());
            // 启动后台Service
            Intent startIntent = new Intent(context, BackgroundService.class);
            context.startService(startIntent);
        }
    }
}

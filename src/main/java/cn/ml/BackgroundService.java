/*
 * Runs a sticky background service that polls a configured URL and posts the text it gets back as
 * status-bar notifications. onCreate loads the settings from the "notify" preferences, clears
 * notifications when Cocos2dxHelper.bRunning is set, and starts a worker thread. The worker loops,
 * fetching only while bRunning is false, the local hour is 7 to 22 and a network is active, then
 * hands the body to displayNotificationMessage. The settings sit in static volatile fields shared
 * by setNotificationUrl, onCreate and the worker. onDestroy interrupts the worker and starts the
 * service again.
 */
package cn.ml;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.Calendar;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.cocos2dx.lib.Cocos2dxHelper;

public class BackgroundService extends Service {
    /**
     * The tag is Joysea's simple name, the same tag both receivers use, so their log lines appear
     * together.
     */
    private final static String TAG = Joysea.class.getSimpleName();
    /**
     * Assigned in onCreate; until then restartApp does nothing.
     */
    private static BackgroundService instance;
    private static volatile int NotificationUserId = 0;
    private static volatile String NotificationURL;
    /**
     * The 60 here is replaced in onCreate by the stored interval, or by 600 when none is stored.
     */
    private static volatile int SleepSeconds = 60; //seconds
    private static volatile int APP_ICON;
    private static volatile String APP_NAME;
    /**
     * Comma-separated notification ids; the message line at index i is posted under the id at
     * index i.
     */
    private static volatile String APP_NOTIFICATION_IDs;
    private NotificationManager notificationMgr;
    private Thread thr;
    /**
     * Assigned in onCreate; setNotificationUrl writes through it, so it relies on onCreate having
     * run.
     */
    private static SharedPreferences sharedPreferences;
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sharedPreferences = getSharedPreferences("notify", Context.MODE_PRIVATE);
        NotificationURL = sharedPreferences.getString("NotificationURL", "");
        NotificationUserId = sharedPreferences.getInt("NotificationUserId", 0);
        APP_ICON = sharedPreferences.getInt("APP_ICON", 0);
        APP_NAME = sharedPreferences.getString("APP_NAME", "");
        APP_NOTIFICATION_IDs = sharedPreferences.getString("APP_NOTIFICATION_IDs", "");
        SleepSeconds = sharedPreferences.getInt("SleepSeconds", 600);
        notificationMgr = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        // Runs before the worker thread starts, so old notifications are cleared before any new
        // ones can be posted.
        checkAndCleanAllNotification();
        Log.i(TAG, "starting Background Service");
        // The worker keeps a reference to this service and calls back into it on every cycle.
        thr = new Thread(null, new ServiceWorker(this), "BackgroundSercie");
        thr.start();
    }

    /**
     * Fields are static and volatile so the worker thread reads the new values on its next cycle.
     * They are also saved so a recreated service resumes with the same settings.
     */
    public static void setNotificationUrl(String aNotificationUrl, int aUser_id, int app_icon, String app_name, String app_notification_ids, int aSleepSeconds) {
        NotificationURL = aNotificationUrl;
        NotificationUserId = aUser_id;
        APP_ICON = app_icon;
        APP_NAME = app_name;
        APP_NOTIFICATION_IDs = app_notification_ids;
        // A zero or negative interval keeps the current one; otherwise it is raised to at least
        // 60, so 30 becomes 60 and 900 stays 900.
        if (aSleepSeconds > 0) {
            SleepSeconds = Math.max(60, aSleepSeconds); // at least 60 seconds
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("NotificationURL", NotificationURL);
        editor.putInt("NotificationUserId", NotificationUserId);
        editor.putInt("APP_ICON", APP_ICON);
        editor.putString("APP_NAME", APP_NAME);
        editor.putString("APP_NOTIFICATION_IDs", APP_NOTIFICATION_IDs);
        editor.putInt("SleepSeconds", SleepSeconds);
        // commit writes synchronously on the calling thread, so the settings are on disk when this
        // returns.
        editor.commit();

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can't be bound; it is only started.
        return null;
    }
    /**
     * Returns the body of a 200 response, otherwise an empty string, including when any exception
     * is thrown. Connect and read each time out after 5 seconds. UTF-8 is used unless the response
     * declares a charset.
     */
    public static String httpGet(String url) {
        String strResult = "";
        try {
            HttpGet httpRequest = new HttpGet(url);
            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);
            final HttpClient httpclient = new DefaultHttpClient(httpParams);
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if(httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
                strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
            httpclient.getConnectionManager().shutdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strResult;
    }
    public void getAndDisplayNotificationMessage() {
        if (NotificationURL != null && !NotificationURL.isEmpty()) {
            String msg = httpGet(NotificationURL + "?user_id=" + NotificationUserId);
            // Any body that contains "<", such as HTML markup, is dropped instead of being shown.
            if (msg != null && !msg.isEmpty() && msg.indexOf("<") < 0) {
                displayNotificationMessage(msg);
            }
        }
    }
    public boolean hasNetWork(){
        int netType = getNetWorkState();
        // Codes 2 (Wi-Fi) and 3 (mobile) count as connected; 1 does not.
        if(netType>1)return true;
        return false;
    }
    /**
     * Returns 1 when there is no active network or its type is neither mobile nor Wi-Fi, 2 for
     * Wi-Fi and 3 for mobile, whatever the mobile extra info is.
     */
    public int getNetWorkState(){
        int netType = 1;//noneNet
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if(networkInfo != null) {
            int nType = networkInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                Log.e("networkInfo.getExtraInfo()", "networkInfo.getExtraInfo() is " + networkInfo.getExtraInfo());
                // 有些手机的extra为null
                String extraInfo = networkInfo.getExtraInfo();
                if (extraInfo != null && extraInfo.toLowerCase().equals("cmnet")) {
                    netType = 3;
                } else {
                    netType = 3;
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netType = 2;
            }
        }
        return netType;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "stopping Background Service");
        super.onDestroy();
        // The worker stops here; the relaunched service's onCreate starts a new one.
        thr.interrupt();
        // An explicit intent for this class, so the same service comes back right after being
        // destroyed.
        Intent localIntent = new Intent();
        localIntent.setClass(this, BackgroundService.class);
        startService(localIntent);
    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * create notification
     * @param message message body
     * @return notification for message
     */
    private Notification createNotification(String message, int id) {
        // The icon is the APP_ICON resource, the ticker text is the message, and the time is now.
        Notification notification = new Notification(APP_ICON, message, System.currentTimeMillis());
        // Using the notification id as the request code gives each id its own PendingIntent;
        // tapping it opens the Joysea activity.
        final PendingIntent pendIntent = PendingIntent.getActivity(this, id, new Intent(this, Joysea.class), PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setLatestEventInfo(this, APP_NAME, message, pendIntent);
        // Auto-cancel removes the notification once it is tapped; its only default is the sound.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;
        return notification;
    }

    private void checkAndCleanAllNotification() {
        if (Cocos2dxHelper.bRunning) {
            // Removes every notification this app has posted, not only the ids in
            // APP_NOTIFICATION_IDs.
            notificationMgr.cancelAll();
        }
    }

    /**
     * display each message line under the app notification id at the same position
     */
    private void displayNotificationMessage(String messageStr){
        Log.i(TAG, "displayNotificationMessage: " + messageStr);
        // Line i goes to id i, and extra lines are dropped. For example, "a\nb\nc" with ids "5,6"
        // posts "a" under 5 and "b" under 6. Spaces around an id are ignored; a line whose id is
        // not an integer is not shown.
        String[] messages = messageStr.split("\n");
        // An empty id list splits into one empty entry, which fails to parse, so no lines are
        // shown.
        String[] appNotifyIds = APP_NOTIFICATION_IDs.split(",");
        for (int i = 0; i < messages.length; i++) {
            if (i <= appNotifyIds.length-1) {
                int app_notify_id;
                try {
                    app_notify_id = Integer.parseInt(appNotifyIds[i].trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                String message = messages[i];
                // Reusing an id replaces the notification already shown under it, so each position
                // always holds its latest message.
                notificationMgr.notify(app_notify_id, createNotification(message, app_notify_id));
            }
        }
    }
    @Override
    public int onStartCommand(Intent intent,int flags,int startId) {
        // START_STICKY asks the system to recreate the service after it kills it, which runs
        // onCreate and starts a new worker.
        return START_STICKY;
    }

    class ServiceWorker implements Runnable {
        BackgroundService service;
        public ServiceWorker(BackgroundService service) {
            this.service = service;
        }
        @Override
        public void run() {
            while(true) {
                Calendar ca = Calendar.getInstance();
                int hour = ca.get(Calendar.HOUR_OF_DAY);
                // The hour is device local time; hours 7 to 22 mean 07:00 to 22:59, so a cycle at
                // 22:30 polls and one at 23:00 does not.
                if (!Cocos2dxHelper.bRunning && hour>=7 && hour<23 && service.hasNetWork()) {
                    Log.i(TAG, "running: " + System.currentTimeMillis());
                    service.getAndDisplayNotificationMessage();
                }
                try {
                    // The sleep runs on every cycle, polled or not; SleepSeconds is read anew each
                    // time, so 600 gives 600000 ms.
                    Thread.sleep(1000 * SleepSeconds); //millis
                } catch (InterruptedException e) {
                    // The service was destroyed: this worker ends.
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
    /**
     * 重新启动应用
     */
    private void doRestartApp() {
        Log.i(TAG, "*********************" + getPackageName() + " delay restart***********************");
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // FLAG_CANCEL_CURRENT replaces any earlier pending launch intent with request code 0.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The app's launch activity starts about one second from now; an RTC alarm does not wake a
        // sleeping device.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, mPendingIntent);
    }
    /**
     * Does nothing unless onCreate has run and set the instance.
     */
    public static void restartApp() {
        if (instance != null) instance.doRestartApp();
    }
}

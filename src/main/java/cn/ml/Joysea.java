/*
 * Runs a Cocos2d-x game on Android and connects its Lua scripts to the platform. Static methods
 * reach the running activity through me. They hand login, payment, logging and sharing requests to
 * a ServiceSDK object created by sdk_init, usually by posting them to the UI thread, and most
 * return 1 as soon as the work is posted. Results go the other way: instance methods post calls to
 * named Lua global functions onto the GL thread. Lifecycle callbacks are forwarded to the same
 * service when it exists, and helper methods report device, network, memory, location and
 * clipboard data as strings.
 */
package cn.ml;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxBitmap;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also listens for the video-finished and web-view URL events and passes both on to Lua.
 */
public class Joysea extends Cocos2dxActivity implements CCVideoView.OnFinishListener,CCWebView.OnBrowerUrlListener {

	public static final String TAG = Joysea.class.getSimpleName();
	/**
	 * Assigned in onCreate; static entry points that use it to get a Context or a thread throw a
	 * NullPointerException if they are called before onCreate.
	 */
	private static Joysea me = null;
	/**
	 * Written only inside sdk_init's UI-thread runnable; it picks the service class when
	 * serviceClassName is empty.
	 */
	private static String passtype = "";
	/**
	 * Empty until sdk_setLoginPasstype runs, so isGoogleAuth returns false until then.
	 */
	public static String login_passtype = "";
	/**
	 * Null until sdk_init's posted runnable loads a class. Lifecycle forwards check for null, but
	 * many bridge runnables call it directly, so they need sdk_init to have finished first.
	 */
	public static ServiceSDK sdkService;
	
	/**
	 * The three JSON fields below are filled by the matching sdk_set*Info methods; a parse failure
	 * keeps the earlier value, which starts as null.
	 */
	public static JSONObject initInfo;
	public static JSONObject payInfo;
	public static JSONObject user_info;
	
	public static String serverId = "";
	
	//android 服务推送和app自身信息，必须从外部输入到
	public static String app_notification_ids = "";
	/**
	 * app_name, app_icon and app_notification_ids are passed unchanged to BackgroundService by
	 * setNotificationUrl, so they must be assigned before that call.
	 */
	public static String app_name = "";
	public static int app_icon = 0;
	/**
	 * When non-empty it overrides the passtype choice in sdk_init; it only affects a later
	 * sdk_init.
	 */
	private static String serviceClassName = "";

	/**
	 * Overwritten from Installation each time getDeviceInfoMap runs.
	 */
	public static String install_referer ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned before anything else so that static bridge methods called from here on can
		// reach the activity.
		Joysea.me = this;
		// The video view is added to and removed from this decor view, so it covers the whole
		// window.
		this.group = (ViewGroup) getWindow().getDecorView();
		// Set false again in onDestroy.
		Cocos2dxHelper.bRunning = true;
		// Kept for sdk_init, which passes it to the service's init; it is null on a fresh start.
		this.savedInstanceState = savedInstanceState;

        //本地通知服务
        stopService(new Intent(this.getContext(), BackgroundService.class));
    	// Stop followed by start makes any BackgroundService that is already running shut down and
    	// start again with this activity.
    	startService(new Intent(this.getContext(), BackgroundService.class));
    	
    	Log.i(TAG, "Joysea onCreate");
    	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(null !=sdkService)sdkService.onSaveInstanceState(outState);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(null !=sdkService)sdkService.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		if(null !=sdkService)sdkService.onNewIntent(intent);
		super.onNewIntent(intent);
	}
	//---------------sdk
	
	public ViewGroup getContentView() {
		// The decor view's first child, which is the root layout of the window content.
		return (ViewGroup) ((ViewGroup)getWindow().getDecorView()).getChildAt(0);
	}

	/**
	 * Bundle from the latest onCreate.
	 */
	private Bundle savedInstanceState;

	@Override
	protected void onStart()
	{
		super.onStart();
		Log.i(TAG,"onStart()");
		if(null !=sdkService)sdkService.onStart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		Log.i(TAG,"onResume()");
		if (null != sdkService) {
			sdkService.onResume();
		}

		// Restores the flag that onStop may have cleared.
		if (!isAppForeground) {
			isAppForeground = true;
		}

		// A video started by playVideoNow continues on return; the field is null when no video is
		// playing.
		if (videoView != null) {
			videoView.resume();
		}
	}

	@Override
    protected void onRestart()
    {
    	super.onRestart();
    	Log.i(TAG,"onRestart()");
    	if(null !=sdkService)sdkService.onRestart();
    }
	@Override
	protected void onPause()
	{
		super.onPause();
		Log.i(TAG,"onPause()");
		if(null != sdkService)sdkService.onPause();
	
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.i(TAG, "onStop()");

		// The flag is cleared only if no process of this package is found at foreground
		// importance.
		if (!isAppOnForeground()) {
			isAppForeground = false;
		}

		if(null != sdkService)sdkService.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.i(TAG, "onDestroy()");
		if (null != sdkService)sdkService.onDestroy();
		// Cleared after the service has been torn down.
		Cocos2dxHelper.bRunning = false;
	}
	@Override
	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		// The engine draws into a LuaGLSurfaceView instead of the default view.
		return new LuaGLSurfaceView(this);
	}

	static {
		// Loads the native code once, when the class is first initialised, before any instance
		// exists.
		System.loadLibrary("magic");
	}

	//---------------tool方法
	//打开URL
	public static void openURL(String url){
		// ACTION_VIEW lets the system choose the app; if none can handle the URI, startActivity
		// throws ActivityNotFoundException.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		me.startActivity(i);
	}

	/**
	 * Returns true when a running process has this package's name and foreground importance; a
	 * null process list gives false.
	 */
	public boolean isAppOnForeground () {  
		  
	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
	    String packageName = getApplicationContext().getPackageName();  
	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
	    if (appProcesses == null)  
	    {  
	            return false;  
	    }  
	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)  
	    {  
	        if (appProcess.processName.equals(packageName)&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)  
	        {  
	            return true;  
	        }  
	    }  
	    return false;  
	}


	/**
	 * Does nothing when no web view exists and still returns 1.
	 */
	public static int removeWebView(){

		  CCWebView ccWebView = CCWebView.getCCWebView();
		  if(ccWebView != null){
			  ccWebView.removeWebView();
		  }
		return 1;
	}

	/**
	 * The activity and listener are set before the view is shown, so that page URLs reach
	 * onBrowerUrlInWebView.
	 */
	public static int displayWebView(String url){
		
		 CCWebView ccWebView = CCWebView.getCCWebView();
		 CCWebView.setActivity(me);
		 ccWebView.setOnBrowerUrlListener(me);
	    
	     WindowManager windowManager =  me.getWindowManager();
		 Display display = windowManager.getDefaultDisplay();
		 
		 // The full default display size, so the web view covers the screen from its top-left
		 // corner.
		 int screenWidth  = display.getWidth();
		 int screenHeight = display.getHeight();

		 ccWebView.displayWebView(0, 0, screenWidth,screenHeight);
		 ccWebView.updateURL(url);
		return 1;
	}




	
	/**
	 * Copies each top-level key into a map. A non-string value makes the cast throw, and the catch
	 * ends the loop, so keys read before it stay and the rest are dropped. For example,
	 * {"a":"1","b":2} gives a=1 only if a is read first. Invalid JSON gives an empty map.
	 */
	public static HashMap jsonStrToHashMap(String jsonStr){
		HashMap param = new HashMap();
		try{
			JSONObject jsonObject = new JSONObject(jsonStr);  
		   
	        Iterator<String> keyIter= jsonObject.keys();    
	        
	        String key;    
	        String value;    
	        while (keyIter.hasNext()) {    
	             key = keyIter.next();    
	             value = (String) jsonObject.get(key);    
	             param.put(key, value);
	             Log.i(TAG, "jsonStrToHashMap "+ key+"="+value);
	        }    
		}catch(Exception e){
			Log.i(TAG, "jsonStrToHashMap error: " + e.getMessage() );
		}		
        return param;    
    }  
	
	//---------------sdk service
	public static int sdk_sdkMethod(final String paramStr) {
		Log.i(TAG, "sdk_sdkMethod enter: " + paramStr);
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Parsing runs on the UI thread, so a JSON error is only logged there and the
				// service still receives the partial or empty map.
				HashMap param = jsonStrToHashMap(paramStr);
				
				sdkService.sdkMethod(param);
			}
		});
		return 1;
	}
	
	public static int sdk_track(final String eventName) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_track: " + eventName );
				sdkService.track(eventName);
			}
		});
		return 1;
	}
	
	public static int clearAndCloseFacebookSession() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "clearAndCloseFacebookSession ");
				sdkService.clearAndCloseFacebookSession();
			}});
		return 1;
	}
	
	/**
	 * Parsed at once on the calling thread rather than posted; invalid JSON leaves the previous
	 * initInfo in place.
	 */
	public static int sdk_setInitInfo(String init_info) {
		try {
			Joysea.initInfo = new JSONObject(init_info);
		}catch(Exception e){
			Log.i(TAG, "sdk_setInitInfo error:" + e.getMessage() );
		}
		return 1;
	}
	
	/**
	 * Same pattern as sdk_setInitInfo, stored in user_info.
	 */
	public static int sdk_setUserInfo(String user_info) {
		try {
			Joysea.user_info = new JSONObject(user_info);
		}catch(Exception e){
			Log.i(TAG, "sdk_setInitInfo error:" + e.getMessage() );
		}
		return 1;
	}
	
	/**
	 * Same pattern, stored in payInfo.
	 */
	public static int sdk_setPayInfo(String pay_info) {
		try {
			Joysea.payInfo = new JSONObject(pay_info);
		}catch(Exception e){
			Log.i(TAG, "sdk_setPayInfo error:" + e.getMessage() );
		}
		return 1;
	}
	
	/**
	 * The three arguments reach the service's pay unchanged, on the UI thread.
	 */
	public static int sdk_pay( final int coin, final String product_name, final String callbackInfo ) { 
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_payByName");
				sdkService.pay(coin, product_name, callbackInfo);
			}
		});
		return 1;
	}
	
	/**
	 * Parsed before posting, so invalid JSON is logged here and nothing is posted. The posted call
	 * is skipped if sdkService is still null.
	 */
	public static int sdk_updatePayOrderSucc(String paramJsonStr) { 
		try {
			final JSONObject jsonObject = new JSONObject(paramJsonStr);  
		
			me.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i(TAG, "updatePayOrderSucc");
					if(null != sdkService) sdkService.updatePayOrderSucc(jsonObject);
				}
			});
		}
		catch(JSONException e){
			Log.i(TAG, "sdk_updatePayOrderSucc error:" + e.getMessage() );
		}
		
		return 1;
	}
	
	public static int sdk_exitGame() { 
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_exitGame");
				// Unlike most bridge calls, this one tolerates a missing service.
				if(null != sdkService) sdkService.exitGame();
			}
		});
		
		return 1;
	}
	
	public static int sdk_versionUpdate() { 
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_versionUpdate");
				sdkService.versionUpdate();
			}
		});
		
		return 1;
	}
	
	public static int sdk_activityOpenLog() { 
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_activityOpenLog");
				sdkService.activityOpenLog();
			}
		});
		
		return 1;
	}
	
	/**
	 * Runs on the calling thread and combines the caller's URL, user id and delay with the app_*
	 * fields set earlier; if they were never set, the empty defaults are sent.
	 */
	public static int setNotificationUrl( String notificationUrl, int user_id, int sleepSeconds) {
		
		Log.i(TAG, "setNotificationUrl");
		
		BackgroundService.setNotificationUrl( notificationUrl, user_id, app_icon, app_name, app_notification_ids,sleepSeconds);
		
		return 1;
	}
	
	public static int sdk_setServerId( final String _serverId ) {
		// Stored at once; the service learns of it later, on the UI thread.
		Joysea.serverId = _serverId;
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "setServerId");
				sdkService.setServerId( _serverId );
			}
		});
		
		return 1;
	}

	public static int sdk_setLoginPasstype( final String _login_passtype ) {
		// Only stored; read by isGoogleAuth.
		Joysea.login_passtype = _login_passtype;
		return 1;
	}
	
	public static int sdk_cleanLocalData() {
		
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_cleanLocalData");
				sdkService.cleanLocalData();
			}
		});
		
		return 1;
	}
	
	public static int sdk_setServiceClass(final String _className ) {
		
		Log.i(TAG, "sdk_setServiceClass");
			
		// A service that already exists is not replaced until sdk_init runs again.
		Joysea.serviceClassName = _className;
		
		return 1;
	}


	//初始化登录SDK
	public static int sdk_init( final String _passport,final int debugMode) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_init");
				Joysea.passtype = _passport;
				// An explicit service class wins. Otherwise the class is picked from the passtype.
				// An unrecognised passtype leaves the name empty, Class.forName then fails, and
				// sdkService keeps whatever value it had before; with none, nothing is initialised.
				String	 className = serviceClassName;
				if (serviceClassName.length() == 0) {
					if (Joysea.passtype.equals("4399")) {
						className = "com.ml.passport.sdk_4399.Service4399";
					} else if (Joysea.passtype.equals("91")) {
						className = "com.ml.passport.sdk_91.Service91";
					} else if (Joysea.passtype.equals("tw")) {
						className = "com.ml.passport.sdk_tw.ServiceTW";
					} else if (Joysea.passtype.equals("local")) {
						className = "com.ml.passport.sdk_local.ServiceLocal";
					}
				}
				try {
					// newInstance needs an accessible no-argument constructor; a class that is not
					// a ServiceSDK makes the cast throw ClassCastException, which the catch logs
					// in the same way.
					Class<?> clazz = Class.forName(className);
					sdkService = (ServiceSDK)clazz.newInstance();
				} catch (Exception e) {
					Log.e(TAG,e.toString());
				}


				// The map carries the Bundle from onCreate under the key savedInstanceState.
				HashMap params = new HashMap();
				params.put("savedInstanceState", me.savedInstanceState);
				if (sdkService != null) sdkService.init(me, debugMode, params);
			}
		});
		return 1;
	}



	//初始化SDK辅助Service
	public static int sdk_initHelper() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_initHelper");
				sdkService.initHelper();
			}
		});
		return 1;
	}
	//玩家登录操作
	public static int sdk_login() {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_login");
				// Login is started through the service's authorize method.
				sdkService.authorize();
			}
		});
		return 1;
	}
	
	//---------------clip方法
	//复制到剪贴板
	public static int clip_copy(String content){
		// Uses the older text-only clipboard API. content must not be null, and leading or
		// trailing whitespace is not copied.
		ClipboardManager copy = (ClipboardManager)me.
				getSystemService(CLIPBOARD_SERVICE); 
		copy.setText(content.trim());
		return 1;
	}
	//获取剪贴板的文本
	public static String clip_paste(){
		ClipboardManager cmb = (ClipboardManager) me.getApplicationContext()
				.getSystemService(CLIPBOARD_SERVICE);
		CharSequence text = cmb.getText();
		// An empty clipboard gives the empty string rather than null.
		return text == null ? "" : text.toString().trim();
	}

	public static int setWordNewLineMode(boolean value){
		// Passes the word-wrapping flag straight to Cocos2dxBitmap's text rendering.
		Cocos2dxBitmap.setbNewlineByWord(value);
		return 1;
	}

	public static int sdk_openUserCenter(){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_openUserCenter");
				// The user-center, forum and log methods below all follow the same pattern: a call
				// with no arguments posted to the service on the UI thread.
				sdkService.openUserCenter();
			}
		});
		return 1;
	}
	public static int sdk_loginForum(){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_loginForum");
				sdkService.loginForum();
			}
		});
		return 1;
	}
	public static int sdk_loginServerLog(){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_loginServerLog");
				sdkService.loginServerLog();
			}
		});
		return 1;
	}

	public static int sdk_createRoleLog( final String roleName ){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_createRoleLog");
				// The role name and, below, the role level are passed as strings without checks.
				sdkService.createRoleLog(roleName);
			}
		});
		return 1;
	}

	public static int sdk_roleLevelLog(final String roleLevel){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "sdk_roleLevelLog");
				sdkService.roleLevelLog(roleLevel);
			}
		});
		return 1;
	}

	public static int sdk_loginGameLog(){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Log.i(TAG, "loginGameLog");
				sdkService.loginGameLog();
			}
		});
		return 1;
	}

	//---------------lua 回调

	public void sdk_onExit() {
		Log.i(TAG, "sdk_onExit");

		// Lua runs on the GL thread, so each callback to Lua first switches there and then calls a
		// Lua global by name with one string argument.
		me.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge
						.callLuaGlobalFunctionWithString(
								"global_sdk_onExit",
								"");
			}
		});
	}

	public void global_sdkMsg(final String msg) {
		Log.i(TAG, "sdk_msg");

		me.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// The message text is passed to global_sdkMsg unchanged.
				Cocos2dxLuaJavaBridge
						.callLuaGlobalFunctionWithString(
								"global_sdkMsg",
								msg);
			}
		});
	}

	//---------------获取机器信息
	public static String getDeviceInfo(){
		// Joins the pairs as key=value with & between them and no URL encoding; the key order
		// follows the HashMap. A null value is printed as the text null.
		Map<String,String> infoMap = me.getDeviceInfoMap();
		StringBuffer result = new StringBuffer();
		int i=0;
		for(String key:infoMap.keySet()){
			// i counts the pairs written, so & is placed only between pairs.
			if(i++>0)result.append("&");
			result.append(key+"="+infoMap.get(key));
		}
		return result.toString();
	}

	//android唯一号 获取
	public Map<String,String> getDeviceInfoMap() {

		Map<String,String> infoMap = new HashMap<String,String>();
		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String did = mTm.getDeviceId();
		String android_id = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		// serial is always sent as the empty string.
		String serial = "";
		String device = android.os.Build.MODEL;
		WindowManager mWindowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = mWindowManager.getDefaultDisplay().getWidth();
		int screenHeight= mWindowManager.getDefaultDisplay().getHeight();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String mac = wifiInfo.getMacAddress();
		String osVersion = android.os.Build.VERSION.RELEASE;
		// getNetWorkState codes map as follows: 2 gives WIFI, 3 gives 3G, and any other value
		// gives NONE.
		String nm = "NONE";
		int netWorkState = getNetWorkState();
		if(netWorkState==2){
			nm = "WIFI";
		}else if(netWorkState==3){
			nm = "3G";
		}
		
		Context context = me.getApplicationContext();
		String uuid =Installation.id(context);
		// Formatted as width*height, for example 720*1280.
		infoMap.put("screen", ""+screenWidth+"*"+screenHeight);
		infoMap.put("did", did);
		infoMap.put("device", device);
		infoMap.put("mac",mac);
		infoMap.put("nm",nm);
		infoMap.put("osVersion",osVersion);
		infoMap.put("android_id",android_id);
		infoMap.put("serial",serial);
		infoMap.put("uuid",uuid);

		// Also refreshes the static install_referer; the key is added only when the stored
		// referrer is non-empty.
		install_referer = getInstallReferrer(context);
		if(install_referer != null && install_referer.length()>0){
			infoMap.put("install_referer",install_referer);
		}

		return infoMap;
	}
	public static String getDeviceLanguage(){
		return Cocos2dxHelper.getCurrentLanguage();
	}
	public static String getPackageNameJoysea() {
		return me.getPackageName();
	}
	public void sdk_onLogin(final String authJsonResult) {
		Log.i(TAG, "sdk_onLogin");

		// The authentication JSON string reaches global_sdk_onLogin unchanged.
		me.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge
						.callLuaGlobalFunctionWithString(
								"global_sdk_onLogin",
								authJsonResult);
			}
		});
	}
	public void sdk_onInit(final int succ) {
		Log.i(TAG, "sdk_onInit: " + succ);
		
		me.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				// succ is sent as decimal text; for example, 1 becomes "1".
				Cocos2dxLuaJavaBridge
				.callLuaGlobalFunctionWithString(
						"global_sdk_onInit",
						succ+"");
			}
		});
	}
	
	/**
	 * Returns the names of running processes separated by commas.
	 */
	public static String getRunningProcessList(){

		ActivityManager activityManager = (ActivityManager)me.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();
		StringBuffer result = new StringBuffer();
		Iterator<ActivityManager.RunningAppProcessInfo> iterator = procList.iterator();
		while(iterator.hasNext()){
			ActivityManager.RunningAppProcessInfo procInfo =  iterator.next();
			// A comma goes before every name except the first.
			if(result.length()>0)result.append(",");
			result.append(procInfo.processName);
		}
		return result.toString();
	}
	/**
	 * Returns "package,versionName,versionCode", for example "a.b,1.2,12"; any exception gives the
	 * empty string.
	 */
	public static String getAppInfo(){
		String  s="";

		try{
			String pkName = me.getPackageName();
			String versionName = me.getPackageManager().getPackageInfo(pkName, 0).versionName;
			int versionCode = me.getPackageManager()
					.getPackageInfo(pkName, 0).versionCode;
			s= pkName +"," +versionName+","+ versionCode;
		}catch(Exception e){}
		return s;
	}
	public static String getLocation() {
		LocationManager locManager = (LocationManager)me.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		
		// Uses the last known GPS fix if that provider is enabled, and otherwise, or when no GPS
		// fix exists, the network fix; no new fix is requested.
		if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {  
            // 如果是GPS  
			location = locManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);  
        }  
          
        if (location == null){  
            // 如果是Network  
        	location = locManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);  
        }
		String s="" ;
		if(location == null){
			return s;
		}
		// Longitude comes first: a fix at latitude 31.2 and longitude 121.5 gives "121.5,31.2".
		// With no fix, the result is the empty string.
		double x= location.getLongitude();
		double y= location.getLatitude();
		s=x+","+y;
		return s;
	}

	public static int getNetWorkState(){
        ConnectivityManager connMgr = (ConnectivityManager)me.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();  
        // 1 means no active network or a type that is neither mobile nor Wi-Fi; Wi-Fi gives 2 and
        // mobile gives 3.
        int netType =1;
        if(networkInfo!=null)  
        {  
            int nType = networkInfo.getType();  
            if(nType==ConnectivityManager.TYPE_MOBILE){  
                Log.e("networkInfo.getExtraInfo()", "networkInfo.getExtraInfo() is "+networkInfo.getExtraInfo());
                // 有些手机的extra为null
                String extraInfo = networkInfo.getExtraInfo();
                if(extraInfo != null && extraInfo.toLowerCase().equals("cmnet")){
                	netType =3 ;
                }else{
                	netType =3;
                }
                
            }  
            else if(nType == ConnectivityManager.TYPE_WIFI){
                netType =2;
            }  
        }  
        return netType;
	}
	/**
	 * Reports free memory for the whole system, not for this process.
	 */
	public static int getAvailableBytes()
	{
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo(); 
		ActivityManager activityManager = (ActivityManager) me.getSystemService(Context.ACTIVITY_SERVICE); 
		activityManager.getMemoryInfo(mi); 
		// More than fits in an int is reported as Integer.MAX_VALUE.
		return (int)Math.min(mi.availMem, Integer.MAX_VALUE);
	}
	public static int getHaveUsedBytes()
	{
		int pid  = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager)me.getSystemService(Context.ACTIVITY_SERVICE);
		Debug.MemoryInfo[] memoryInfo=  mActivityManager.getProcessMemoryInfo(new int[]{pid});
	    // dalvikPrivateDirty is in kilobytes, so 20480 gives 20971520 bytes.
	    return memoryInfo[0].dalvikPrivateDirty*1024;
	
	}
	/**
	 * 截屏操作 
	 */
	public native static boolean nativeScreenShot(String fullPath,int x,int y, int width, int height);

	/**
	 * Starts true; onStop clears it and onResume sets it again.
	 */
	public boolean isAppForeground = true;

	/**
	 * Non-null only between playVideoNow and onVideoFinish.
	 */
	CCVideoView videoView;
	@Override
	public void onBrowerUrlInWebView(final String url) {
		me.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge
				.callLuaGlobalFunctionWithString(
						"global_onBrowerUrlInWebView",
						url);
			}
		});
	}

	@Override
	public void onVideoFinish() {
		// The view is removed and the field cleared before Lua is told, so onResume no longer
		// resumes a finished video.
		group.removeView(videoView);
		videoView = null;
		me.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge
						.callLuaGlobalFunctionWithString(
								"playVideoFinish",
								"");
			}
		});
	}
	/**
	 * Must run on the UI thread, as playVideo arranges. url is an asset path opened with openFd.
	 * If it cannot be opened, the IOException is only printed and the view is still added. The
	 * media-overlay setting lets the video surface draw above the GL surface.
	 */
	public void playVideoNow(String url,int noSkip){
		videoView = new CCVideoView(this);
		videoView.setOnFinishListener(this);
		videoView.setNoSkip(noSkip);

		try {
			AssetFileDescriptor afd = me.getAssets().openFd(url);
			videoView.setVideo(afd);

		} catch (IOException e) {
			e.printStackTrace();
		}
		group.addView(videoView);
		videoView.setZOrderMediaOverlay(true);
	}

	ViewGroup group;
	public static int playVideo( final String url,final int noSkip) {
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				me.playVideoNow( url, noSkip);
			}
		});
		return 1;
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and handed to the Lua global activityKeyBack, so the system does
		// not close the activity; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(
							"activityKeyBack", "");
				}
			});
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	
	public static int sdk_share(String title, String url, String content, String description,
                                String defaultContent, String image, final int luaCallbackFunction){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted to the UI thread; the service's shareGame receives the content text.
				sdkService.shareGame(content);

			}
		} );

		return 1;
	}

	public static int setRenderType(int renderType){
		// Written into a static on the renderer.
		Cocos2dxRenderer.RENDER_TYPE = renderType;
		return 1;
	}

	public static int share(String title, String url, String content, String description,
			String defaultContent, String image, final int luaCallbackFunction){



		return 1;
	}

	public static void showAlertDialog(final String title,final String message,final int luaCallbackFunction){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is built on the UI thread. The OK click moves to the GL thread, calls
				// the Lua function handle with CLICKED and then releases the handle, so it cannot
				// be called a second time.
				AlertDialog alertDialog = new AlertDialog.Builder(me).create();
				alertDialog.setTitle(title);
				alertDialog.setMessage(message);
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						me.runOnGLThread(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, "CLICKED");
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
							}
						});

					}
				});
				alertDialog.show();
			}
		});
	}

	public static void saveInstallReferrer(Context context, String referer){
		// Both referrer helpers delegate storage to Installation.
		Installation.saveInstallReferrer(context, referer);
	}
	public static String getInstallReferrer(Context context)
	{
		return Installation.getInstallReferrer(context);
	}

	public static void restartApp(){
		me.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// BackgroundService.restartApp runs first, then sdk_onExit notifies Lua through
				// global_sdk_onExit.
				BackgroundService.restartApp();
                me.sdk_onExit();
			}
		});

	}

	public static Boolean isGoogleAuth(){
		// True only when the value stored by sdk_setLoginPasstype matches a fixed passtype string;
		// the result is boxed as Boolean.
		return Joysea.login_passtype.equals("google");
	}
}

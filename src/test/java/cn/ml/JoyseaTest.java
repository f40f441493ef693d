/*
 * Robolectric tests of Joysea, the activity that runs the Lua game and answers its static calls.
 * Each test starts the activity, then checks what reaches Android shadows or the Lua bridge log
 * read through Logs. The lifecycle test puts RecordingService in Joysea.sdkService to see which
 * callbacks are handed on and in what order. Other tests cover device facts, clipboard, browser,
 * dialog, the web view overlay, video and engine settings. sdkService is static, so the test that
 * sets it puts null back at the end.
 */
package cn.ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class JoyseaTest {
	/** An adapter that records which hooks Joysea hands on. */
	static class RecordingService extends ServiceSDK {
		/**
		 * Appended in callback order, so the test compares the whole sequence as one string.
		 */
		final List<String> calls = new ArrayList<String>();
		@Override public void onStart() { calls.add("onStart"); }
		@Override public void onRestart() { calls.add("onRestart"); }
		@Override public void onResume() { calls.add("onResume"); }
		@Override public void onPause() { calls.add("onPause"); }
		@Override public void onStop() { calls.add("onStop"); }
		@Override public void onDestroy() { calls.add("onDestroy"); }
		@Override public void onSaveInstanceState(Bundle outState) { calls.add("onSaveInstanceState"); }
		@Override public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
		/**
		 * Records the codes too, so the test can check that they arrive unchanged.
		 */
		@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode + " " + resultCode); }
	}

	@Test
	public void launchRunsTheGameAndHandsLifecycleToTheAdapter() {
		// Cleared first because sdkService is static, and an adapter left by another test would
		// otherwise receive these callbacks.
		Joysea.sdkService = null;
		ActivityController<Joysea> controller = Robolectric.buildActivity(Joysea.class).setup();
		Joysea joysea = controller.get();
		assertTrue(Cocos2dxHelper.bRunning);
		// The engine view is the first child of the content frame.
		assertTrue(((ViewGroup) joysea.findViewById(android.R.id.content)).getChildAt(0) instanceof LuaGLSurfaceView);
		Intent started = shadowOf(joysea).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());

		RecordingService service = new RecordingService();
		// Set after setup, so the launch callbacks are not recorded and the list starts at
		// onPause.
		Joysea.sdkService = service;
		controller.pause().saveInstanceState(new Bundle()).stop().newIntent(new Intent()).restart().resume();
		Intent pick = new Intent("pick");
		joysea.startActivityForResult(pick, 7);
		// The -1 in the expected list is Activity.RESULT_OK, and 7 is this request code.
		shadowOf(joysea).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// Back returns true and is passed to Lua as activityKeyBack().
		assertTrue(joysea.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		controller.pause().stop().destroy();

		assertEquals("[onPause, onSaveInstanceState, onStop, onNewIntent, onRestart, onStart, onResume, onActivityResult 7 -1, onPause, onStop, onDestroy]",
				service.calls.toString());
		assertTrue(Logs.lua().contains("activityKeyBack()"));
		// Destroying the activity clears the engine's running flag.
		assertFalse(Cocos2dxHelper.bRunning);
		Joysea.sdkService = null;
	}

	private static Map<String, String> deviceInfo() {
		Map<String, String> info = new HashMap<String, String>();
		// Splits pairs on & and then on the first = only. For example,
		// install_referer=utm_source=ads gives key install_referer and value utm_source=ads.
		for (String pair : Joysea.getDeviceInfo().split("&")) {
			String[] keyValue = pair.split("=", 2);
			info.put(keyValue[0], keyValue[1]);
		}
		return info;
	}

	@Test
	public void deviceInfoKeepsItsUuidAndReportsTheInstallReferrer() {
		Context app = RuntimeEnvironment.getApplication();
		Robolectric.setupActivity(Joysea.class);
		Map<String, String> info = deviceInfo();
		assertTrue(info.keySet().containsAll(Arrays.asList("screen", "did", "device", "mac", "nm", "osVersion", "android_id", "serial", "uuid")));
		// nm is 3G on the default test network.
		assertEquals("3G", info.get("nm"));
		assertFalse(info.containsKey("install_referer"));

		// A referrer broadcast without the referrer extra adds nothing.
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER"));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(deviceInfo().containsKey("install_referer"));

		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=ads"));
		shadowOf(Looper.getMainLooper()).idle();
		Map<String, String> later = deviceInfo();
		assertEquals("utm_source=ads", later.get("install_referer"));
		// The uuid is unchanged after the referrer arrives, so it is kept across calls.
		assertEquals(info.get("uuid"), later.get("uuid"));
	}

	@Test
	public void appAndDeviceFacts() {
		Joysea joysea = Robolectric.setupActivity(Joysea.class);
		assertEquals("my.evnotec.coh,1.0,1", Joysea.getAppInfo());
		assertEquals("my.evnotec.coh", Joysea.getPackageNameJoysea());
		assertEquals(Locale.getDefault().getLanguage(), Joysea.getDeviceLanguage());
		assertTrue(Joysea.getRunningProcessList().contains("my.evnotec.coh"));
		assertTrue(Joysea.getAvailableBytes() >= 0);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3 << 30 is 3221225472 bytes, above Integer.MAX_VALUE (2147483647), so the reported value
		// is capped there.
		memory.availMem = 3L << 30;
		shadowOf((ActivityManager) joysea.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		assertEquals(Integer.MAX_VALUE, Joysea.getAvailableBytes());

		ConnectivityManager connectivity = (ConnectivityManager) joysea.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The default network gives 3, a connected Wi-Fi network 2, and no active network 1.
		assertEquals(3, Joysea.getNetWorkState());
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, Joysea.getNetWorkState());
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals(1, Joysea.getNetWorkState());

		LocationManager locations = (LocationManager) joysea.getSystemService(Context.LOCATION_SERVICE);
		// Empty until a location is known; then longitude comes before latitude, comma-joined.
		assertEquals("", Joysea.getLocation());
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.75);
		shadowOf(locations).simulateLocation(fix);
		assertEquals("116.5,39.75", Joysea.getLocation());
	}

	@Test
	public void clipboardBrowserAndAlert() {
		Joysea joysea = Robolectric.setupActivity(Joysea.class);
		assertEquals("", Joysea.clip_paste());
		// Pasting returns the copied text trimmed of the surrounding spaces and newline; an empty
		// clipboard pastes as an empty string.
		Joysea.clip_copy("  code 42 \n");
		assertEquals("code 42", Joysea.clip_paste());

		Joysea.openURL("https://example.com/news");
		Intent view = shadowOf(joysea).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/news", view.getDataString());

		// The log shows 5 called with CLICKED and then released, in that order, after the positive
		// button is clicked.
		Joysea.showAlertDialog("Title", "Message", 5);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("function 5(CLICKED)", "release 5"), Logs.lua());
	}

	@Test
	public void webViewOverTheGame() {
		Joysea joysea = Robolectric.setupActivity(Joysea.class);
		Joysea.displayWebView("https://example.com/board");
		ViewGroup content = (ViewGroup) joysea.findViewById(android.R.id.content);
		// runOnUiThread runs at once when called on the UI thread, which is the test's thread, so
		// the overlay is already the last content child here.
		WebView webView = (WebView) content.getChildAt(content.getChildCount() - 1);
		assertEquals("https://example.com/board", shadowOf(webView).getLastLoadedUrl());
		// The overlay fills the screen: its layout width and height equal the display's.
		assertEquals(joysea.getWindowManager().getDefaultDisplay().getWidth(), webView.getLayoutParams().width);
		assertEquals(joysea.getWindowManager().getDefaultDisplay().getHeight(), webView.getLayoutParams().height);

		// A link tap inside the page reaches Lua as global_onBrowerUrlInWebView with that URL.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/next");
		assertEquals(Arrays.asList("global_onBrowerUrlInWebView(https://example.com/next)"), Logs.lua());

		Joysea.removeWebView();
		assertNull(webView.getParent());
	}

	private static CCVideoView playVideo(Joysea joysea, int noSkip) {
		Joysea.playVideo("intro.mp4", noSkip);
		ViewGroup decor = (ViewGroup) joysea.getWindow().getDecorView();
		// playVideo adds the video as the last child of the window's decor view.
		return (CCVideoView) decor.getChildAt(decor.getChildCount() - 1);
	}

	@Test
	public void videoEndsAtItsEndOrOnAnAllowedTouch() {
		// Every media source gets a 1000 ms duration and no preparation delay, so the video
		// completes once the clock passes one second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Joysea joysea = Robolectric.setupActivity(Joysea.class);
		CCVideoView video = playVideo(joysea, 1);
		// With noSkip 1 a touch-down does not end the video.
		video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNotNull(video.getParent());
		assertEquals(Arrays.asList(), Logs.lua());
		// Advancing two seconds passes the one-second end, so completion removes the view and
		// tells Lua playVideoFinish().
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(video.getParent());
		assertEquals(Arrays.asList("playVideoFinish()"), Logs.lua());

		CCVideoView skippable = playVideo(joysea, 0);
		// With noSkip 0 the touch ends the video at once, and Lua hears a second
		// playVideoFinish().
		skippable.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(skippable.getParent());
		assertEquals(Arrays.asList("playVideoFinish()", "playVideoFinish()"), Logs.lua());
	}

	@Test
	public void engineSettingsReachTheEngine() {
		Robolectric.setupActivity(Joysea.class);
		Joysea.setRenderType(2);
		// The render type is written to Cocos2dxRenderer.RENDER_TYPE, and word wrapping reaches
		// the engine's bitmap helper, seen in its log.
		assertEquals(2, Cocos2dxRenderer.RENDER_TYPE);
		Joysea.setWordNewLineMode(true);
		assertEquals("setbNewlineByWord(true)", Logs.of("Cocos2dxBitmap").get(0));
	}
}

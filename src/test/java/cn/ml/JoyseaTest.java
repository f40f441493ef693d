package cn.ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class JoyseaTest {
	/** An adapter that records which hooks Joysea hands on. */
	static class RecordingService extends ServiceSDK {
		final List<String> calls = new ArrayList<String>();
		@Override public void onStart() { calls.add("onStart"); }
		@Override public void onRestart() { calls.add("onRestart"); }
		@Override public void onResume() { calls.add("onResume"); }
		@Override public void onPause() { calls.add("onPause"); }
		@Override public void onStop() { calls.add("onStop"); }
		@Override public void onDestroy() { calls.add("onDestroy"); }
		@Override public void onSaveInstanceState(Bundle outState) { calls.add("onSaveInstanceState"); }
		@Override public void onNewIntent(Intent intent) { calls.add("onNewIntent"); }
		@Override public void onActivityResult(int requestCode, int resultCode, Intent data) { calls.add("onActivityResult " + requestCode + " " + resultCode); }
	}

	@Test
	public void launchRunsTheGameAndHandsLifecycleToTheAdapter() {
		Joysea.sdkService = null;
		ActivityController<Joysea> controller = Robolectric.buildActivity(Joysea.class).setup();
		Joysea joysea = controller.get();
		assertTrue(Cocos2dxHelper.bRunning);
		assertTrue(((ViewGroup) joysea.findViewById(android.R.id.content)).getChildAt(0) instanceof LuaGLSurfaceView);
		Intent started = shadowOf(joysea).getNextStartedService();
		assertEquals(BackgroundService.class.getName(), started.getComponent().getClassName());

		RecordingService service = new RecordingService();
		Joysea.sdkService = service;
		controller.pause().saveInstanceState(new Bundle()).stop().newIntent(new Intent()).restart().resume();
		Intent pick = new Intent("pick");
		joysea.startActivityForResult(pick, 7);
		shadowOf(joysea).receiveResult(pick, Activity.RESULT_OK, new Intent());
		assertTrue(joysea.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		controller.pause().stop().destroy();

		assertEquals("[onPause, onSaveInstanceState, onStop, onNewIntent, onRestart, onStart, onResume, onActivityResult 7 -1, onPause, onStop, onDestroy]",
				service.calls.toString());
		assertTrue(Lua.calls().contains("activityKeyBack()"));
		assertFalse(Cocos2dxHelper.bRunning);
		Joysea.sdkService = null;
	}
}

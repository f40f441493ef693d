package cn.ml;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric as Android would, with the log on the console:
 * mvn test -Dtest=PlayGame (the plain test run leaves it out).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
	@Test
	public void play() {
		ShadowLog.stream = System.out;
		Joysea joysea = Robolectric.buildActivity(Joysea.class).setup().get();
		Intent started = shadowOf(joysea).getNextStartedService();
		Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idle();
	}
}

/*
 * Robolectric tests for BackgroundService, the boot receiver, and Joysea's notification and
 * restart hooks. A local HTTP server on a free port answers as the notification endpoint. It
 * records each query string and replies with the status and body fields, which tests change
 * between polls. startGame runs the activity and then the adapter init, which fills in the app
 * name, icon and notification ids that posted notifications use. The default time zone is restored
 * after each test because the polling test shifts it.
 */
package cn.ml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import my.evnotec.coh.R;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final TimeZone zone = TimeZone.getDefault();
	/**
	 * Query strings of all requests the server got, in order; used to count polls and to see the
	 * user id sent.
	 */
	private final List<String> queries = new ArrayList<String>();
	private HttpServer server;
	private String url;
	/**
	 * Read on each request, so a test can change the answer between polls; the default body has
	 * two lines, one notification each.
	 */
	private int status = 200;
	private String body = "first news\nsecond news";

	@Before
	public void startServer() throws Exception {
		// Port 0 takes any free port; the real port is read back into url after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/notify", exchange -> {
			queries.add(exchange.getRequestURI().getQuery());
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/notify";
	}

	@After
	public void stopServer() {
		server.stop(0);
		TimeZone.setDefault(zone);
	}

	/** The game as Android starts it, with the SDK adapter setting the icon, name and notification ids. */
	private ActivityController<Joysea> startGame() {
		ActivityController<Joysea> game = Robolectric.buildActivity(Joysea.class).setup();
		Joysea.sdk_setServiceClass("com.ml.passport.sdk_ma.ServiceMA");
		Joysea.sdk_init("ma", 0);
		return game;
	}

	private BackgroundService createService() {
		return Robolectric.buildService(BackgroundService.class).create().get();
	}

	@Test
	public void pollsWhileTheGameIsNotRunningAndPostsEachLine() throws Exception {
		// Polling runs from 07:00 to 22:59 local time: make it noon here now.
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// Worked: at 09:30 UTC, minutes is 570 and the offset is (720 − 570) minutes, +2h30, so
		// local time reads 12:00; a UTC time after noon gives a negative offset the same way.
		int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
		TimeZone.setDefault(new SimpleTimeZone((12 * 60 - minutes) * 60000, "noon"));

		ActivityController<Joysea> game = startGame();
		// Posted before the service starts; the zero count right after createService shows that
		// creating the service clears it.
		notifications.notify(99, new Notification());
		createService();
		assertEquals(0, shadowOf(notifications).size());
		// Set while the game still runs, so no poll happens until the game is destroyed and a
		// second service is made; hence exactly one query later.
		Joysea.setNotificationUrl(url, 42, 60);
		game.pause().stop().destroy();

		createService();
		// Polling happens on another thread, so wait up to ten seconds for both notifications
		// instead of a fixed sleep.
		long end = System.nanoTime() + 10_000_000_000L;
		while (shadowOf(notifications).size() < 2 && System.nanoTime() < end) Thread.sleep(20);

		assertEquals(Arrays.asList("user_id=42"), queries);
		// The two notifications take the first two ids of the comma-separated list in order, one
		// per body line.
		String[] ids = Joysea.app_notification_ids.split(",");
		assertEquals(2, shadowOf(notifications).size());
		Notification first = shadowOf(notifications).getNotification(Integer.parseInt(ids[0]));
		assertEquals("first news", first.tickerText.toString());
		assertEquals(R.drawable.icon, first.icon);
		assertEquals("Coh", first.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		Intent tap = shadowOf(first.contentIntent).getSavedIntent();
		assertEquals(Joysea.class.getName(), tap.getComponent().getClassName());
		assertEquals("second news", shadowOf(notifications).getNotification(Integer.parseInt(ids[1])).tickerText.toString());
	}

	@Test
	public void intervalIsAtLeastAMinuteAndZeroKeepsIt() {
		createService();
		Joysea.setNotificationUrl(url, 7, 30);
		// 30 seconds is raised to the 60-second minimum before it is stored.
		assertEquals(60, app.getSharedPreferences("notify", Context.MODE_PRIVATE).getInt("SleepSeconds", 0));
		Joysea.setNotificationUrl(url, 7, 900);
		// An interval of 0 leaves the stored 900 in place.
		Joysea.setNotificationUrl(url, 7, 0);
		assertEquals(900, app.getSharedPreferences("notify", Context.MODE_PRIVATE).getInt("SleepSeconds", 0));
	}

	@Test
	public void markupAndFailedAnswersPostNothing() {
		startGame();
		BackgroundService service = createService();
		Joysea.setNotificationUrl(url, 42, 60);
		// A markup body and then a 500 status: both requests are made, two queries, but neither
		// posts anything.
		body = "<html>error</html>";
		service.getAndDisplayNotificationMessage();
		body = "news";
		status = 500;
		service.getAndDisplayNotificationMessage();
		assertEquals(2, queries.size());
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void idsAreReadAroundSpacesAndBadOnesPostNothing() {
		BackgroundService service = createService();
		// The space after the comma does not stop 6 being used for the second line.
		Joysea.app_notification_ids = "5, 6";
		Joysea.setNotificationUrl(url, 42, 60);
		service.getAndDisplayNotificationMessage();
		assertEquals("second news", shadowOf(notifications).getNotification(6).tickerText.toString());
		// The URL set before the SDK adapter has given any ids.
		Joysea.app_notification_ids = "";
		Joysea.setNotificationUrl(url, 42, 60);
		service.getAndDisplayNotificationMessage();
		// Still the two from the first poll: an empty id list posts nothing new.
		assertEquals(2, shadowOf(notifications).size());
	}

	@Test
	public void networkIsMobileWifiOrNone() {
		BackgroundService service = createService();
		assertTrue(service.hasNetWork());
		// With no active network the service reports none.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(service.hasNetWork());
	}

	@Test
	public void stickyAndRestartsItselfWhenDestroyed() {
		ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class).create();
		// onStartCommand answers START_STICKY, and destroying the service then starts it again.
		assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
		controller.destroy();
		assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceAndOtherActionsDoNot() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Another action, here time-changed, given straight to the receiver starts no service.
		new BootBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_TIME_CHANGED));
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void restartSetsAnAlarmForTheLaunchAndTellsLuaToExit() {
		startGame();
		createService();
		long now = System.currentTimeMillis();
		Joysea.restartApp();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// The alarm fires about one second after the call; 500 ms of slack covers the time the
		// test itself takes.
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 1000) < 500);
		Intent launch = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(Joysea.class.getName(), launch.getComponent().getClassName());
		// Lua is told to exit through global_sdk_onExit, the same call sdk_exitGame makes under
		// the adapter.
		assertTrue(Logs.lua().contains("global_sdk_onExit()"));
	}
}

/*
 * Robolectric tests of the ServiceMA adapter, driven only through Joysea's static sdk_ calls. They
 * check what reaches the Lua log, the started activities and the logs of the bundled SDKs.
 * Facebook and billing keep static state, so startGame resets it and clears Joysea's init info,
 * pay info and login pass type before starting a fresh activity; the billing paid flag is reset
 * after each test. init stores the init JSON, names the adapter class, calls sdk_init and drains
 * the main looper, so posted work finishes before the asserts.
 */
package com.ml.passport.sdk_ma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import cn.ml.Joysea;
import cn.ml.Logs;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.userjoy.lom.util.IabHelper;

import java.lang.reflect.Field;
import java.util.List;

import my.evnotec.coh.R;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServiceMATest {
	private Joysea joysea;

	/** The SDK stand-ins keep process-wide state, as the real SDKs do; each test is a fresh process. */
	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		// Writes a private static field by reflection; the null target works because the field is
		// static.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Before
	public void startGame() throws Exception {
		setStatic(FacebookSdk.class, "initialized", false);
		AccessToken.setCurrentAccessToken(null);
		Joysea.initInfo = null;
		Joysea.payInfo = null;
		Joysea.sdk_setLoginPasstype("");
		joysea = Robolectric.setupActivity(Joysea.class);
	}

	@After
	public void unpaid() throws Exception {
		// Put back after each test so a paid purchase does not carry into the next.
		setStatic(IabHelper.class, "paid", false);
	}

	private void init(String initInfo) {
		Joysea.sdk_setInitInfo(initInfo);
		Joysea.sdk_setServiceClass("com.ml.passport.sdk_ma.ServiceMA");
		Joysea.sdk_init("ma", 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initMakesTheAdapterAndSetsTheAppFactsFromR() {
		init("{\"install_from\":\"ma\"}");
		// sdk_init builds the class named by sdk_setServiceClass and makes it sdkService.
		assertTrue(Joysea.sdkService instanceof ServiceMA);
		assertEquals("Coh", Joysea.app_name);
		assertEquals(R.drawable.icon, Joysea.app_icon);
		// The five notification ids from R, comma-joined in order, which BackgroundService uses
		// for its notifications.
		assertEquals(R.id.app_notification_id_1 + "," + R.id.app_notification_id_2 + "," + R.id.app_notification_id_3 + ","
				+ R.id.app_notification_id_4 + "," + R.id.app_notification_id_5, Joysea.app_notification_ids);
		assertTrue(Logs.of("ServiceMA").contains("install_from :ma"));
		// Facebook login checks its saved session silently: none here.
		assertEquals("[global_sdk_onLogin({\"show_name\":\"\"})]", Logs.lua().toString());

		JSONObject before = Joysea.initInfo;
		Joysea.sdk_setInitInfo("{not json");
		// Malformed JSON is ignored: the very same JSONObject stays, compared with == rather than
		// equals.
		assertTrue(before == Joysea.initInfo);
	}

	@Test
	public void facebookLoginReachesLuaAndACancelDoesNot() throws Exception {
		init("{}");
		Joysea.sdk_login();
		// Login opens an activity for result with the com.facebook.LOGIN action; the extras of its
		// result become the account sent to Lua.
		Intent login = shadowOf(joysea).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.LOGIN", login.getAction());
		shadowOf(joysea).receiveResult(login, Activity.RESULT_OK,
				new Intent().putExtra("user_id", "1001").putExtra("token", "tok").putExtra("name", "Ann"));
		List<String> calls = Logs.lua();
		// Strips global_sdk_onLogin( and the closing parenthesis to parse the JSON argument.
		JSONObject account = new JSONObject(calls.get(calls.size() - 1).replaceAll("^global_sdk_onLogin\\((.*)\\)$", "$1"));
		// show_name carries the user id, not the name.
		assertEquals("1001", account.getString("show_name"));
		assertEquals("Ann", account.getString("name"));
		assertEquals("tok", account.getString("accessToken"));

		Joysea.sdk_login();
		login = shadowOf(joysea).getNextStartedActivityForResult().intent;
		shadowOf(joysea).receiveResult(login, Activity.RESULT_CANCELED, null);
		// A cancelled result adds no Lua call, so the log still equals the earlier list.
		assertEquals(calls, Logs.lua());

		Joysea.clearAndCloseFacebookSession();
		// Clearing the session drops the current access token.
		assertNull(AccessToken.getCurrentAccessToken());
	}

	private void googleSignIn() {
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		// A package record under the Google Play services name is installed before init, and the
		// login pass type is set to google.
		shadowOf(joysea.getPackageManager()).installPackage(services);
		Joysea.sdk_setLoginPasstype("google");
		init("{}");
	}

	@Test
	public void googleLoginChoosesAnAccountOnTheDevice() {
		googleSignIn();
		// Unlike the Facebook path, init under google sends no login to Lua.
		assertTrue(Logs.lua().isEmpty());

		Joysea.sdk_login();
		shadowOf(Looper.getMainLooper()).idle();
		Intent chooser = shadowOf(joysea).getNextStartedActivityForResult().intent;
		// The account is added after the chooser opens and before its result, and its name becomes
		// both show_name and name.
		shadowOf(AccountManager.get(joysea)).addAccount(new Account("player@example.com", "com.google"));
		shadowOf(joysea).receiveResult(chooser, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[global_sdk_onLogin({\"show_name\":\"player@example.com\",\"name\":\"player@example.com\"})]",
				Logs.lua().toString());
	}

	@Test
	public void maGvInstallsLeaveLoginToServiceMAOther() {
		init("{\"install_from\":\"ma_gv\"}");
		Joysea.sdk_login();
		// Under install_from ma_gv, sdk_login opens no activity and tells Lua nothing.
		assertNull(shadowOf(joysea).getNextStartedActivity());
		assertTrue(Logs.lua().isEmpty());

		// Facebook was not set up here: a result that billing does not claim goes to no one.
		Intent other = new Intent("other");
		joysea.startActivityForResult(other, 5);
		shadowOf(joysea).receiveResult(other, Activity.RESULT_OK, null);
	}

	private static String payInfo(String payment) {
		// Pay info JSON with payment method, item number, price and currency; only the payment
		// varies between tests.
		return "{\"payment\":\"" + payment + "\",\"TPItemNO\":\"gem_100\",\"price\":\"0.99\",\"priceType\":\"USD\"}";
	}

	private void pay() {
		Joysea.sdk_pay(100, "gems", "cb");
		// Idled so billing work posted to the main looper runs before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The store screen that the purchase flow opened answers. */
	private void buy() {
		Intent store = shadowOf(joysea).getNextStartedActivityForResult().intent;
		shadowOf(joysea).receiveResult(store, Activity.RESULT_OK, new Intent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void unpaidGooglePlayDeliversNothing() {
		init("{}");
		// Lua log size before paying, so any new call would show as growth.
		int told = Logs.lua().size();
		Joysea.sdk_setPayInfo(payInfo("GooglePlay"));
		pay();
		buy();
		// The inventory query succeeds, yet with the paid flag off nothing is delivered to Lua.
		assertTrue(Logs.of("ServiceMA").contains("Query inventory was successful."));
		assertEquals(told, Logs.lua().size());
	}

	@Test
	public void paidOrderIsDeliveredUntilConfirmedThenConsumedAndTracked() throws Exception {
		// Set before init so the billing layer reports the purchase as paid.
		setStatic(IabHelper.class, "paid", true);
		init("{}");
		Joysea.sdk_setPayInfo(payInfo("GooglePlay"));
		pay();
		buy();
		List<String> calls = Logs.lua();
		String order = calls.get(calls.size() - 1);
		assertTrue(order.startsWith("global_updatePayOrder("));
		// The JSON argument of global_updatePayOrder, between the prefix and the closing
		// parenthesis.
		JSONObject orderInfo = new JSONObject(order.substring("global_updatePayOrder(".length(), order.length() - 1));
		assertEquals("gem_100", orderInfo.getString("TPItemNO"));

		pay();
		// Paying again before confirmation adds exactly one Lua call, the same order: an
		// unconfirmed order is delivered again.
		assertEquals(calls.size() + 1, Logs.lua().size());
		assertEquals(order, Logs.lua().get(calls.size()));

		String confirm = "{\"TPOrderNO\":\"" + orderInfo.getString("TPOrderNO") + "\"}";
		Joysea.sdk_updatePayOrderSucc(confirm);
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming with the order's TPOrderNO consumes it and logs an AppsFlyer purchase event
		// carrying the price 0.99.
		assertTrue(Logs.of("AppsFlyerLib").contains("event: purchase=0.99"));
		Joysea.sdk_updatePayOrderSucc(confirm);
		shadowOf(Looper.getMainLooper()).idle();
		// A second confirm of the same order fails to consume it and is reported to Lua as
		// global_sdkMsg with googleplay_failedConsuming.
		assertTrue(Logs.lua().get(Logs.lua().size() - 1).startsWith("global_sdkMsg(googleplay_failedConsuming:"));
	}

	@Test
	public void purchaseIsDeliveredUnderGoogleSignInToo() throws Exception {
		setStatic(IabHelper.class, "paid", true);
		// The same purchase flow, with the google login pass type set.
		googleSignIn();
		Joysea.sdk_setPayInfo(payInfo("GooglePlay"));
		pay();
		buy();
		assertTrue(Logs.lua().get(Logs.lua().size() - 1).startsWith("global_updatePayOrder("));
	}

	@Test
	public void otherOrMissingPaymentsStartNoBilling() {
		init("{}");
		int told = Logs.lua().size();
		Joysea.sdk_setPayInfo(payInfo("MyCard"));
		pay();
		Joysea.sdk_setPayInfo("{\"TPItemNO\":\"gem_100\"}");
		pay();
		assertEquals(told, Logs.lua().size());
		// A MyCard payment and pay info without a payment field both start no billing and tell Lua
		// nothing; the missing field is logged as a pay error.
		assertTrue(Logs.of("ServiceMA").contains("pay error:No value for payment"));
	}

	@Test
	public void trackingSetsUpAppsFlyerOnce() {
		init("{}");
		Joysea.sdk_track("level_up");
		Joysea.sdk_track("tutorial_done");
		List<String> appsFlyer = Logs.of("AppsFlyerLib");
		// Two tracked events but only one key line, so AppsFlyer is set up once; an event with no
		// value ends in =.
		assertEquals(1, appsFlyer.stream().filter(line -> line.startsWith("key: ")).count());
		assertTrue(appsFlyer.contains("event: level_up="));
		assertTrue(appsFlyer.contains("event: tutorial_done="));
	}

	@Test
	public void exitAndOtherHooks() {
		init("{}");
		Joysea.sdk_exitGame();
		assertTrue(Logs.lua().contains("global_sdk_onExit()"));

		Joysea.sdk_sdkMethod("{\"action\":\"bind\",\"role\":\"7\"}");
		// The JSON argument is turned into a map, and its action entry appears in the Joysea log.
		assertTrue(Logs.of("Joysea").contains("jsonStrToHashMap action=bind"));
		Joysea.sdk_setServerId("s1");
		// sdk_setServerId stores the id in Joysea.serverId.
		assertEquals("s1", Joysea.serverId);
		// The remaining hooks are only called, to show they return without throwing under this
		// adapter.
		Joysea.sdk_share("t", "u", "c", "d", "dc", "i", 3);
		Joysea.sdk_initHelper();
		Joysea.sdk_versionUpdate();
		Joysea.sdk_cleanLocalData();
		Joysea.sdk_openUserCenter();
		Joysea.sdk_loginForum();
		Joysea.sdk_loginServerLog();
		Joysea.sdk_createRoleLog("hero");
		Joysea.sdk_roleLevelLog("9");
		Joysea.sdk_loginGameLog();
		Joysea.sdk_activityOpenLog();
	}
}

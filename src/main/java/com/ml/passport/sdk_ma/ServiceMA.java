/*
 * Connects a Cocos2d-x Lua game host (Joysea) to Google Play in-app billing, Google+ or Facebook
 * sign-in, and AppsFlyer event tracking, and passes channel-specific hooks to ServiceMAOther. init
 * must run before any other call: it stores the host, reads install_from, resolves resource ids by
 * reflection and calls onCreate, which picks the login backend. For a Google Play payment, pay
 * stores the SKU in a Message, sets up IabHelper on first use and queries the inventory. Owned
 * purchases go to Lua through global_updatePayOrder and are kept in curPurchaseMap by order id; if
 * the SKU is not owned, iapHandler launches the purchase flow. Lua later calls updatePayOrderSucc
 * with the order id, which consumes that purchase and tracks the sale, while onActivityResult
 * routes activity results to billing, the Plus client or Facebook, then to ServiceMAOther.
 */
package com.ml.passport.sdk_ma;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ml.Joysea;
import cn.ml.ServiceSDK;

import com.appsflyer.AppsFlyerLib;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.plus.PlusClient;
import com.google.android.gms.plus.model.people.Person;
import com.userjoy.lom.util.IabHelper;
import com.userjoy.lom.util.IabResult;
import com.userjoy.lom.util.Inventory;
import com.userjoy.lom.util.Purchase;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class ServiceMA extends ServiceSDK {

    private static final String TAG = ServiceMA.class.getSimpleName();

    /**
     * Host activity set by init; dialogs, resource lookups and login and exit callbacks to the
     * game all go through it, so init must run before other methods.
     */
    private Joysea me;

    /**
     * Created only when initFacebookLoginBtn first initialises the Facebook SDK, so it stays null
     * on the Google auth path; onActivityResult checks for that.
     */
    private CallbackManager callbackManager;

    /**
     * True until authorize asks for Google sign-in; while true, onConnectionFailed only records
     * the failure and opens no resolution UI, so the silent connect from onCreate never shows a
     * sign-in screen.
     */
    private boolean createCheckAuth = true;

    /**
     * Channel read from Joysea.initInfo in init; "ma_gv" and "ma_gv_google" send login to
     * ServiceMAOther instead of Google+ or Facebook.
     */
    private String install_from = "";

    /**
     * Set once billing setup succeeds; while false, iapHandler shows a notice instead of launching
     * a purchase flow.
     */
    private boolean iap_is_ok = false;

    //-----------(googeplay客户端支付)--------
    IabHelper mHelper;                      //googeplay客户端支付对象
    Handler iapHandler;
    //重写googeplay客户端里的回调接口对象
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener;
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener;
    /**
     * Set before setup starts and cleared if setup fails, so the next pay retries
     * googlePlay_onCreate; while set, pay goes straight to an inventory query.
     */
    private boolean bGooglePlay_Inited = false;

    /**
     * Purchases already sent to Lua, keyed by order id, so updatePayOrderSucc can find the
     * Purchase object to consume from the TPOrderNO that Lua sends back.
     */
    private Map<String, Purchase> curPurchaseMap = new HashMap<String, Purchase>();
    /**
     * A what=1 Message carrying the SKU, built by pay; it is sent to iapHandler only when the
     * inventory shows no owned copy of that SKU.
     */
    private Message curPayMessage = null;
    private String curTPItemNO = "";

    /**
     * Besides releasing the helper, nulling it makes onActivityResult skip the billing handler.
     */
    private void googlePlay_onDestory() {
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
    }

    /**
     * Passes a purchase to the game: stores it in curPurchaseMap, then sends its JSON, signature,
     * order id and SKU to the Lua global global_updatePayOrder on the GL thread, where the Lua
     * state runs. Consumption waits until Lua confirms through updatePayOrderSucc.
     */
    private void purchaseFinished(Purchase purchase) {
        //先交付，再回调
        curPurchaseMap.put(purchase.getOrderId(), purchase);

        JSONObject orderInfo = new JSONObject();
        try {
            orderInfo.put("TPVerifyJson", purchase.getOriginalJson());
            orderInfo.put("TPSignature", purchase.getSignature());
            orderInfo.put("TPOrderNO", purchase.getOrderId());
            orderInfo.put("TPItemNO", purchase.getSku());
            final String orderInfoJson = orderInfo.toString();
            me.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("global_updatePayOrder", orderInfoJson);
                }
            });
        } catch (Exception err) {
            Log.i(TAG, "global_updatePayOrder error:" + err.getMessage());
        }
    }

    /**
     * Sets up billing once per successful setup: builds IabHelper with the public key resource,
     * starts async setup, then creates iapHandler and the three listeners. The setup callback
     * reads mGotInventoryListener, which is assigned after startSetup is called, so that callback
     * has to arrive after this method returns.
     */
    private void googlePlay_onCreate() {
        // Stops repeated pay calls from rebuilding the helper while setup is in progress or done.
        if (bGooglePlay_Inited) return;
        bGooglePlay_Inited = true;
        String base64EncodedPublicKey = me.getString(getRFieldValue(me, "string", "google_play_public_key"));    //根据key值获取string值
        try {
            String install_from = (String) Joysea.payInfo.get("install_from");
        } catch (Exception err) {
            Log.i(TAG, "get_installfrom error:" + err.getMessage());
        }
        // Disposes the helper left by an earlier failed setup before replacing it.
        if (mHelper != null) mHelper.dispose();
        mHelper = new IabHelper(me, base64EncodedPublicKey);
        mHelper.enableDebugLogging(false);  //只要发布应用程序时,客户端支付演示应该设置为FALSE.

        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    // Tells the game about the failure and clears the flag so the next pay tries
                    // setup again.
                    me.global_sdkMsg("googleplay_failedSetup:" + result);
                    bGooglePlay_Inited = false;
                } else {
                    iap_is_ok = true;
                    Log.d(TAG, "Setup successful. Querying inventory.");
                    //查询物品及玩家拥有的物品
                    if (curPayMessage != null) {
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                }
            }
        });

        //---------groogeplayd客户端支付-----------------
        iapHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (iap_is_ok) {
                        // RC_REQUEST tags the purchase activity so IabHelper.handleActivityResult
                        // recognises its result in onActivityResult.
                        mHelper.launchPurchaseFlow(me, (String) msg.obj, RC_REQUEST, mPurchaseFinishedListener);
                    } else {
                        showMessage("提示", "Google Play初始化失败,当前无法进行支付，请确定您所在地区支持Google Play支付或重启游戏再试！");
                    }
                }
            }
        };
        // (回调)支付完成回调函数
        mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // Failed results are dropped without any message to the game; only a successful
                // purchase is passed on.
                if (!result.isFailure()) {
                    Log.d(TAG, "RRR　Purchase finished: " + result + ", purchase: " + purchase
                            + " Json:" + purchase.getOriginalJson()
                            + " Signature" + purchase.getSignature());
                    purchaseFinished(purchase);
                    Log.d(TAG, "Purchase successful.");
                }
            }
        };

        // (回调)参数为: inventory是查询到玩家物品信息的对象,拥有返回的信息如:SKU, 获得的时间戳等等。
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result,
                                                 Inventory inventory) {
                Log.d(TAG, "Query inventory finished.");
                if (result.isFailure()) {
                    me.global_sdkMsg("googleplay_failedQueryInventory:" + result);
                } else {
                    Log.d(TAG, "Query inventory was successful.");

                    //查询拥有物品，把透传物品都查询放回，进行半解
                    if (inventory.hasPurchase(curTPItemNO)) {
                        //用户购买过该商品 用户没有消耗该商品, 向google请求回调下来(即有可能回调到其他商品)
                        List<Purchase> purchaseList = inventory.getAllPurchases();
                        for (Purchase purchase : purchaseList) {
                            //交付COIN
                            purchaseFinished(purchase);
                        }
                    } else {
                        // Not owned: the pending what=1 message makes iapHandler launch the
                        // purchase flow.
                        iapHandler.sendMessage(curPayMessage);
                    }
                }
            }

        };

        //消耗完成回调函数
        mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
            // Only failures are reported to the game; a successful consume makes the SKU
            // purchasable again.
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
                if (!result.isSuccess()) {
                    me.global_sdkMsg("googleplay_failedConsuming:" + result);
                }
            }
        };
    }


    /**
     * Called once Lua has credited an order: finds the stored Purchase by TPOrderNO, consumes it
     * asynchronously and tracks a purchase event with the price from Joysea.payInfo. Any missing
     * key ends in the catch and is only logged.
     */
    @Override
    public void updatePayOrderSucc(JSONObject json) {
        try {
            String TPOrderNO = json.getString("TPOrderNO");
            Purchase purchase = curPurchaseMap.get(TPOrderNO);
            mHelper.consumeAsync(purchase, mConsumeFinishedListener);

            // Float.valueOf throws on a non-numeric price, which skips the tracking below even
            // though the consume has already started.
            Log.i(TAG, "updatePayOrderSucc track: sku:[" + purchase.getSku() + "]  price:["+Joysea.payInfo.getString("price")+"] priceFloat" +
                    String.valueOf(Float.valueOf(Joysea.payInfo.getString("price"))) + " priceType:[" + Joysea.payInfo.getString("priceType")+"]");

            track("purchase", Joysea.payInfo.getString("price"));
        } catch (Exception e) {
            Log.i(TAG, "updatePayOrderSucc error:" + e.getMessage());
        }

    }

    /**
     * Picks the login backend at startup: nothing for ma_gv channels, a silent Plus client connect
     * under Google auth when Play services are available, otherwise Facebook SDK setup, whose init
     * callback reports any saved login.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        //google play接口登录
        mConnectionProgressDialog = new ProgressDialog(me);
        mConnectionProgressDialog.setMessage("Loading...");

        if (isInstallFrom("ma_gv") || isInstallFrom("ma_gv_google")) {
            //google volu不用初始化
        } else {
            if (Joysea.isGoogleAuth()) {
                initPlusClient();
                if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
                    // createCheckAuth is still true here, so a failed silent connect shows no
                    // sign-in UI.
                    mPlusClient.connect();
                }
            } else {
                initFacebookLoginBtn();
            }
        }
    }

    /**
     * One-time AppsFlyer setup with the dev key resource; it runs lazily on the first
     * track(eventName) call.
     */
    private void AppsFlyerLib_init() {
        if (!bAppsFlyerLibInited) {
            String devKey = me.getString(getRFieldValue(me, "string", "appsFlyer_app_key"));
            AppsFlyerLib.setAppsFlyerKey(devKey);
            AppsFlyerLib.setUseHTTPFalback(true);
            AppsFlyerLib.sendTracking(me.getApplicationContext());
            bAppsFlyerLibInited = true;
            Log.i(TAG, "AppsFlyerLib_init");
        }
    }

    @Override
    public void init(Joysea me, int debugMode, HashMap params) {
        this.me = me;

        try {
            // On failure install_from keeps its empty default; isInstallFrom also handles null.
            install_from = (String) Joysea.initInfo.get("install_from");
        } catch (Exception err) {
            Log.i(TAG, "getInitInfo error:" + err.getMessage());
        }
        Log.i(TAG, "install_from :" + install_from);

        Joysea.app_icon = getRFieldValue(me, "drawable", "icon");
        Joysea.app_name = me.getString(getRFieldValue(me, "string", "app_name"));    //根据key值获取string值
        Joysea.app_notification_ids = getRFieldValue(me, "id", "app_notification_id_1") + "," +
                getRFieldValue(me, "id", "app_notification_id_2") + "," +
                getRFieldValue(me, "id", "app_notification_id_3") + "," +
                getRFieldValue(me, "id", "app_notification_id_4") + "," +
                getRFieldValue(me, "id", "app_notification_id_5");
        Bundle savedInstanceState = (Bundle) params.get("savedInstanceState");
        onCreate(savedInstanceState);

        //统计初始化
        ServiceMAOther.me = me;
        ServiceMAOther.init(me);
    }

    @Override
    public void track(String eventName) {
        AppsFlyerLib_init();
        track(eventName, "");
    }

    /**
     * Goes straight to ServiceMAOther.event without the AppsFlyer init step; updatePayOrderSucc
     * uses this form.
     */
    public void track(String eventName, String eventValue) {
        Log.i(TAG, "[lua] Track event:" + eventName + " eventValue:" + eventValue);
        ServiceMAOther.event(me, eventName, eventValue);
    }

    @Override
    public void exitGame() {
        // ServiceMAOther may show its own exit UI and return true; otherwise the host exits at
        // once.
        if (!ServiceMAOther.sdkExitGame(me)) {
            me.sdk_onExit();
        }
    }

    @Override
    public void pay(int tpPoint, String product_name, String callbackInfo) {
        // Clearing first means a failure below leaves no old order to be launched later.
        curPayMessage = null;
        curTPItemNO = "";

        Message msg = Message.obtain();
        msg.what = 1;

        try {
            // equalsIgnoreCase also accepts e.g. "googleplay"; a null payment value throws and is
            // only logged.
            if (((String) Joysea.payInfo.get("payment")).equalsIgnoreCase("GooglePlay")) {
                curTPItemNO = (String) Joysea.payInfo.get("TPItemNO");
                msg.obj = curTPItemNO;
                curPayMessage = msg;

                if (bGooglePlay_Inited) {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } else {
                    googlePlay_onCreate();
                }
            } else {
                ServiceMAOther.pay(tpPoint, product_name, callbackInfo);
            }
        } catch (Exception err) {
            Log.i(TAG, "pay error:" + err.getMessage());
        }
    }

    @Override
    public void authorize() {
        if (isInstallFrom("ma_gv") || isInstallFrom("ma_gv_google")) {
            //google volu接口
            ServiceMAOther.sdkLogin(me);
        } else {
            if (Joysea.isGoogleAuth()) {
                if (mPlusClient == null) {
                    initPlusClient();
                }
                if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
                    // From now on onConnectionFailed may open sign-in or resolution UI.
                    createCheckAuth = false;
                    mPlusClient.connect();
                    mConnectionProgressDialog.show();
                } else {
                    showMessage("提示",  "请先安装Google服务");
                }
            } else {
                // Logs out first so each authorize starts from a logged-out state; the result
                // comes back through callbackManager.
                clearFacebookSession();

                // Sets up the SDK and callbackManager if this has not happened yet, so the login
                // result has a callback to reach.
                if (!FacebookSdk.isInitialized()) initFacebookLoginBtn();

                // Set permissions
                LoginManager.getInstance().logInWithReadPermissions(me, Arrays.asList("public_profile", "user_friends"));
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Disposes billing; the Plus client is disconnected only under Google auth.
        googlePlay_onDestory();
        if (Joysea.isGoogleAuth()) {
            if (mPlusClient != null) mPlusClient.disconnect();
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * Billing gets first claim. Under Google auth, other results go to the Plus client; otherwise
     * Facebook, where it was set up here, gets the rest.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        if (Joysea.isGoogleAuth()) {
            // Under Google auth, a result the billing helper handles still falls through to the
            // sign-in checks below.
            if (mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
            //google play接口登录
            if (requestCode == REQUEST_CODE_SIGN_IN && resultCode == Activity.RESULT_OK) {
                if (!mPlusClient.isConnected() && !mPlusClient.isConnecting()) {
                    mPlusClient.connect();
                    ServiceMAOther.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
            // Any cancelled activity, including a declined sign-in, closes the loading dialog.
            if (resultCode == Activity.RESULT_CANCELED) {
                mConnectionProgressDialog.dismiss();
            }
        } else {
            boolean handle = false;
            if (mHelper != null) {
                //google play接口支付,googleplay返回
                if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
                    Log.d(TAG, "onActivityResult handled by IABUtil.");
                    handle = true;
                }
            }
            //FB
            if (!handle && callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }

        //跨平台统计接口
        ServiceMAOther.onActivityResult(requestCode, resultCode, data);
    }

    void complain(String message) {
        Log.e(TAG, "**** LOM Error: " + message);
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(me);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    private void showMessage(String title, String message) {
        new AlertDialog.Builder(me)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }

    private void clearFacebookSession() {
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut();
            Log.d(TAG, "sdk_facebookLogout");
        }
    }

    @Override
    public void sdkMethod(HashMap param) {
        ServiceMAOther.sdkMethod(me, param);
    }

    @Override
    public void clearAndCloseFacebookSession() {
        Log.d(TAG, "clearAndCloseFacebookSession");
        if (Joysea.isGoogleAuth()) {
            // Clearing the default account makes the next connect ask for an account again.
            if (mPlusClient != null && mPlusClient.isConnected()) {
                mPlusClient.clearDefaultAccount();
                mPlusClient.disconnect();
            }
        } else {
            clearFacebookSession();
        }
    }

    //---------google play 登入相关--------
    private PlusClient mPlusClient;
    /**
     * onActivityResult reconnects when this code returns RESULT_OK; REQUEST_CODE_RESOLVE_ERR
     * results get no special handling there.
     */
    private static final int REQUEST_CODE_SIGN_IN = 1;
    private static final int REQUEST_CODE_RESOLVE_ERR = 2000;
    private ConnectionResult mConnectionResult;
    private ProgressDialog mConnectionProgressDialog;

    /**
     * Records Play services availability in googlePlayServicesAvailable, which callers check
     * before connecting, and builds the Plus client once with the profile scope; returns false
     * without building it when services are unavailable.
     */
    private boolean initPlusClient() {
        Log.d(TAG, "initPlusClient start!");

        googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(me);
        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            return false;
        }

        if (mPlusClient == null) {
            String[] actions = new String[]{
                    "http://schemas.google.com/AddActivity",
                    "http://schemas.google.com/BuyActivity"
            };
            mPlusClient = new PlusClient.Builder(me,
                    new GooglePlayServicesClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(Bundle arg0) {
                            Log.d(TAG, "initPlusClient onConnected!");
                            Person currentUser = mPlusClient.getCurrentPerson();
                            String account = "";
                            JSONObject json = new JSONObject();
                            try {
                                json.put("show_name", currentUser.getId());
                                json.put("name", currentUser.getDisplayName());
                                account = json.toString();
                            } catch (Exception e) {
                                Log.i(TAG, "onUserInfoFetched error:" + e.getMessage());
                            }
                            //设置查询后的参数
                            me.sdk_onLogin(account);
                            mConnectionProgressDialog.dismiss();
                        }

                        @Override
                        public void onDisconnected() {
                            Log.d(TAG, "initPlusClient onDisconnected!");
                            mConnectionProgressDialog.dismiss();
                        }
                    },
                    new GooglePlayServicesClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult result) {
                            Log.d(TAG, "PlusClient onConnectionFailed!" +
                                    result.hasResolution() + " -- "
                                    + result.getErrorCode());
                            // Resolution UI opens only after an explicit authorize; before that
                            // the failure is only recorded.
                            if (!createCheckAuth && result.hasResolution()) {
                                // These two errors use REQUEST_CODE_SIGN_IN so onActivityResult
                                // reconnects afterwards; other resolvable errors use
                                // REQUEST_CODE_RESOLVE_ERR.
                                if (result.getErrorCode() == ConnectionResult.SIGN_IN_REQUIRED
                                        || result.getErrorCode() == ConnectionResult.RESOLUTION_REQUIRED) {
                                    try {
                                        result.startResolutionForResult(me, REQUEST_CODE_SIGN_IN);
                                    } catch (IntentSender.SendIntentException e) {
                                        // If the resolution intent cannot be sent, the connect is
                                        // retried.
                                        mPlusClient.connect();
                                    }
                                } else {
                                    try {
                                        result.startResolutionForResult(me, REQUEST_CODE_RESOLVE_ERR);
                                    } catch (IntentSender.SendIntentException e) {
                                        mPlusClient.connect();
                                    }
                                }
                            }
                            mConnectionResult = result;
                        }
                    }
            ).setScopes("profile").build();
        }
        return true;
    }

    //-----------facebook 登入相关------------
    private void initFacebookLoginBtn() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(me.getApplicationContext(), new FacebookSdk.InitializeCallback() {
                @Override
                public void onInitialized() {
                    Log.i(TAG, "sdk_onFacebookSDKInited");
                    onFacebookLogin();
                    Log.i(TAG, "sdk_onFacebookLogin init");
                }
            });
            // Must exist before the login activity returns so onActivityResult can pass the result
            // to the registered callback.
            callbackManager = CallbackManager.Factory.create();

            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            onFacebookLogin();
                            Log.i(TAG, "sdk_onFacebookLogin succ");
                        }

                        @Override
                        public void onCancel() {
                            Log.i(TAG, "sdk_onFacebookLogin cancel");
                        }

                        @Override
                        public void onError(FacebookException exception) {
                            Log.i(TAG, "sdk_onFacebookLogin error");
                        }
                    });
        }
    }

    /**
     * Reports the current Facebook token as JSON with show_name (user id), name when a Profile is
     * cached, and accessToken. Without a token it sends {"show_name":""}, e.g. at SDK init with no
     * saved login.
     */
    private void onFacebookLogin() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            String account = "";
            JSONObject json = new JSONObject();
            try {
                json.put("show_name", token.getUserId());
                Profile profile = Profile.getCurrentProfile();
                if (profile != null) json.put("name", profile.getName());

                String accessToken = token.getToken();
                json.put("accessToken", accessToken);
                account = json.toString();
                Log.i(TAG, "onUserInfoFetched");
            } catch (Exception e) {
                Log.i(TAG, "onUserInfoFetched error:" + e.getMessage());
            }
            me.sdk_onLogin(account);
        } else {
            me.sdk_onLogin("{\"show_name\":\"\"}");
        }
    }

    private boolean isInstallFrom(String from) {
        return install_from != null && install_from.equals(from);
    }

    boolean bAppsFlyerLibInited = false;
    /**
     * -1 never equals ConnectionResult.SUCCESS, so no connect happens until initPlusClient has
     * checked availability.
     */
    int googlePlayServicesAvailable = -1;
    static final int RC_REQUEST = 10001; //requestCode用于区分不同的请求回调，google play支付用到此属性

    /**
     * Reads a resource id by reflection from <package>.R$<type>, e.g. ("string", "app_name") reads
     * field app_name of R$string; logs and returns 0 when the class or field is missing.
     */
    private int getRFieldValue(Joysea me, String RClassName, String fieldName) {
        int val = 0;
        try {
            Class resourceClass = Class.forName(me.getPackageName() + ".R$" + RClassName);
            Field field = resourceClass.getField(fieldName);
            val = field.getInt(null);
        } catch (Exception err) {
            Log.i(TAG, "getRFieldValue error:" + err.getMessage());
        }

        return val;
    }
}

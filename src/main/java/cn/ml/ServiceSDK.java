/*
 * Defines a base for SDK integrations in which every method is an empty hook, so a subclass
 * overrides only the calls it supports and inherits no-ops for the rest. The hooks cover setup
 * with the Joysea activity, payment, login and event logging, sharing, and activity lifecycle
 * forwarding, including saved state, activity results and new intents. Being abstract, it is never
 * created itself; callers work through a subclass.
 */
package cn.ml;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import org.json.JSONObject;

public abstract class ServiceSDK {
    /**
     * Receives the activity, a debug mode as an int and an untyped map; the base class ignores all
     * three.
     */
    public void init(Joysea me, int debugMode, HashMap map) {}
    public void exitGame() {}
    public void initHelper() {}
    public void versionUpdate(){}
    public void pay(int amount, String productId , String ext) {}
    public void cleanLocalData() {}
    public void setServerId(String serverId) {}
    public void authorize() {}
    public void shareGame(String param) {}
    public void openUserCenter() {}
    public void loginForum() {}
    public void loginServerLog(){}
    public void createRoleLog(String roleName){}
    public void roleLevelLog(String roleLevel){}
    public void loginGameLog(){}
    public void activityOpenLog(){}
    public void setMainActivity(Joysea activity) {}
    public void onStart() {}
    public void onResume() {}
    public void onRestart() {}
    public void onPause() {}
    public void onStop() {}
    public void onDestroy() {}
    public void onCreate(Bundle savedInstanceState) {}
    public void onSaveInstanceState (Bundle outState) {}
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}
    /**
     * Takes the payment details as a JSONObject; the base class does nothing with them.
     */
    public void updatePayOrderSucc(JSONObject payInfo) {}
    public void track(String eventName) {}
    public void sdkMethod(HashMap map) {}
    public void clearAndCloseFacebookSession() {};
    public void onNewIntent(Intent intent) {};
}

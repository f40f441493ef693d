/*
 * Default channel hooks that ServiceMA reaches through ServiceMAOther; all are static, and most do
 * nothing. sdkExitGame returns false so the host exits by itself, and event forwards to AppsFlyer.
 */
package com.ml.passport.sdk_ma;

import android.content.Intent;

import cn.ml.Joysea;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

public abstract class ServiceMAOtherBase {
    /**
     * Assigned by ServiceMA.init just before init is called; the hooks here take the host as a
     * parameter.
     */
    static public Joysea me;

    //游戏sdk初始化回调
    public static void init(Joysea me) {
    }

    //sdk调用方法接口，特殊透传参数，与各游戏不同
    public static void sdkMethod(Joysea me, HashMap param) {
    }

    //调用支付流程中用到，功能为初始化达到调用参数
    public static void pay(int coin, String product_name, String callbackInfo) {
    }

    //当需自定义退出游戏界面时，回调此接口（注：接口里还原调用(me.sdk_onExit())，退出游戏）
    public static boolean sdkExitGame(Joysea me) {
        // false tells ServiceMA.exitGame to call me.sdk_onExit itself.
        return false;
    }

    //统计事件接口
    public static void event(Joysea me, String eventName, String eventValue) {
        AppsFlyerLib.sendTrackingWithEvent(me.getApplicationContext(), eventName, eventValue);
    }

    public static void event(Joysea me, String eventName) {
        // Same as the three-argument form with an empty value.
        AppsFlyerLib.sendTrackingWithEvent(me.getApplicationContext(), eventName, "");
    }

    //sdk登录接口（多用于google play接口登录）
    public static void sdkLogin(Joysea me) {
    }


    //onActivityResult的override
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

}

/*
 * Implements WeChat payment for the engine's IAP plugin interface. configDeveloperInfo reads appId
 * and partnerId and, on its first valid call, builds and registers the WeChat API object on the
 * main thread. getOrderId fetches an order URL asynchronously and reports through onOrderIdResult.
 * payForProduct checks network and initialization on the calling thread, then on the main thread
 * builds a PayReq from cpInfo, sends it and switches the screen to sensor portrait. Every result
 * reaches native code through IAPWrapper, tagged with the static instance, and configDeveloperInfo
 * must succeed before payForProduct can go past its checks.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.evtevel.extend.ExtendUtility;
import com.evtevel.extend.RequestCallback;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

/**
 * @brief 微信支付
 */
public class IAPWechat implements InterfaceIAP {

    /**
     * Static, so setDebugMode on any instance affects them all; it only gates LogD, and errors go
     * to Log.e regardless.
     */
    protected static boolean debugEnabled;

    protected static void logError(String msg, Exception e) {
        Log.e("IAPWechat", msg, e);
        e.printStackTrace();
    }

    /**
     * 日志接口
     * @param msg
     */
    public static void LogD(String msg) {
        if (debugEnabled) {
            Log.d("IAPWechat", msg);
        }
    }


    /**
     * Both start empty and are overwritten by each configDeveloperInfo call; they are copied into
     * every PayReq.
     */
    public static String APP_ID = "";
    public static String PARTNER_ID = "";
    public static final String KEY_APP_ID = "appId";
    /**
     * Null until the Runnable posted by the first valid configDeveloperInfo has run on the main
     * thread.
     */
    public static IWXAPI mWxApi;
    /**
     * Static and overwritten by each constructor; the cast there throws ClassCastException for a
     * Context that is not an Activity.
     */
    private static Activity activity;
    public static int sGameOrientation = 0;/// 发起支付前游戏的屏幕方向
    /**
     * Passed to IAPWrapper so native code receives this class's name with every result.
     */
    private static IAPWechat instance;

    private boolean initialized = false;///初始化过了,不再要重复初始化微信的id



    public IAPWechat(Context context) {
        activity = (Activity) context;
        instance = this;
    }

    @Override
    public String getPluginVersion() {
        return "5.1.4";
    }

    @Override
    public String getSDKVersion() {
        return "5.1.4";
    }

    @Override
    public void configDeveloperInfo(final Hashtable<String, String> devInfo) {
        // devInfo must be non-null, because this toString call runs before the try block.
        LogD("configDeveloperInfo invoked " + devInfo.toString());

        try {

            APP_ID = devInfo.get(KEY_APP_ID);
            PARTNER_ID = devInfo.get("partnerId");
            // On failure this only logs; initialized stays false, so payForProduct later reports
            // "Initialize failed!".
            if (APP_ID == null || APP_ID.length() == 0 || PARTNER_ID == null || PARTNER_ID.length() == 0) {
                Log.e("IAPWechat", "Developer info is wrong!");
                Cocos2dxHelper.LogToEngine("Error-->configDeveloperInfo:Developer info is wrong!");
            } else {
                // APP_ID and PARTNER_ID above change on every call, but the API object is created
                // and registered only on the first valid call.
                if (!initialized) {
                    initialized = true;
                    PluginWrapper.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            mWxApi = WXAPIFactory.createWXAPI(activity, APP_ID, false);
                            mWxApi.registerApp(APP_ID);
                        }
                    });

                }
            }

        } catch (Exception e) {
            logError("Developer info is wrong!", e);
        }
    }

    @Override
    public void getOrderId(final String jsonURL) {
        LogD("java:getOrderId!");
        // Runs a GET on jsonURL off the calling thread; both callbacks end in onOrderIdResult.
        ExtendUtility.executeAsync(jsonURL, "", "GET", 13, new RequestCallback() {
            @Override
            public void onError(Exception e) {

                Cocos2dxHelper.nativeLogToEngine("DY_IAP:getOrderId-->onError:" + e.getMessage());
                // The exception text goes only to the engine log; the caller always gets the same
                // fixed message.
                IAPWechat.onOrderIdResult(false, "GetOrderID:Network error");
            }

            @Override
            public void onSuccess(String responseData) {
                String strCode;
                String strMsg;
                strCode = Cocos2dxHelper.nativePayResultGetInfo(responseData, "code");
                strMsg = Cocos2dxHelper.nativePayResultGetInfo(responseData, "msg");
                LogD("getOrderId-->strCode:"+ strCode + "\nstrMsg:"+strMsg);
                boolean result;
                // Only code "0" counts as success, with the server's msg passed on; for example
                // code "5" gives false with "get orderID error! errorCode:5".
                if (strCode.equals("0")) {
                    result = true;
                } else {
                    result = false;
                    strMsg = "get orderID error! errorCode:" + strCode;
                }

                IAPWechat.onOrderIdResult(result, strMsg);
            }
        });
    }

    @Override
    public void payForProduct(final Hashtable<String, String> cpInfo) {
        LogD( "java:payForProduct");

        // Network is checked before initialization; each failure reports payRet 1 and returns
        // without touching the SDK.
        if (!ExtendUtility.isNetworkAvailable(activity)) {
            payResult(1, "Network unreachable!");
            return;
        }

        if(!initialized){
                payResult(1, "Initialize failed!");
                return;
        }


        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //判断是否支持微信支付（570425345 为支付所需的最低 API 版本）
                boolean isSupported = mWxApi.getWXAppSupportAPI() >= 570425345;
                // Every failure inside this Runnable reports payRet 1, like the checks before it.
                if(!isSupported)
                {
                    payResult(1, "Not SupportAPI!");
                    return;
                }

                //开始支付
                String prepayId = cpInfo.get("prepayId");
                String sign = cpInfo.get("sign");
                String nonceStr = cpInfo.get("nonceStr");
                String timeStamp = cpInfo.get("timeStamp");
                // Only missing keys are rejected; empty strings are sent as they are.
                if(prepayId == null || sign == null  || nonceStr == null || timeStamp == null ){
                    payResult(1, "pay info is wrong!");
                    return;
                }

                // Captured before sendReq so the game's own orientation is known before it
                // changes.
                sGameOrientation = activity.getRequestedOrientation();
                PayReq req = new PayReq();
                req.appId = APP_ID;
                req.partnerId = PARTNER_ID;
                req.prepayId = prepayId;///预支付ID
                req.nonceStr = nonceStr;
                req.timeStamp = timeStamp;
                req.packageValue = "Sign=WXPay";
                req.sign = sign;
                // No success is reported here; payResult is public and static, so the final
                // outcome has to come through it.
                mWxApi.sendReq(req);
                ///临时切换为竖屏，并记下游戏原来的方向
                if(sGameOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)
                {
                    // This local variable hides the static field; the cast needs the activity to
                    // be a Cocos2dxActivity.
                    Cocos2dxActivity activity =(Cocos2dxActivity) IAPWechat.activity;
                    activity.applyOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    activity.storeOrientation(sGameOrientation);
                }
            }
        });

    }

    @Override
    public void setDebugMode(boolean debug) {
        debugEnabled = debug;
    }

    /**
     * errorMessage carries the server msg on success as well as the error text on failure.
     */
    private static void onOrderIdResult(boolean success, String errorMessage) {
        Cocos2dxHelper.nativeLogToEngine("DYIAP:WeChat Get Order Id : " + success);
        IAPWrapper.notifyGetOrderIdResult(instance, success, errorMessage);
    }

    public static void payResult(int payRet, String msg) {
        Cocos2dxHelper.nativeLogToEngine("DY_IAP:WeChat result : " + payRet + " msg : " + msg);
        IAPWrapper.notifyPayResult(instance, payRet, msg);
    }
}

package com.zallarix.plugin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.appevents.AppEventsLogger;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * The native engine as the plugins see it: its GL thread runs a task at once, the UI thread
 * posts it, and its callbacks are recorded in calls as "name:arg,arg".
 */
public class EngineShadows {
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    static void record(String name, Object... args) {
        StringBuilder sb = new StringBuilder(name).append(':');
        for (int i = 0; i < args.length; i++) {
            Object a = args[i];
            sb.append(i > 0 ? "," : "").append(a instanceof Object[] ? Arrays.toString((Object[]) a)
                    : a instanceof Hashtable ? new TreeMap<Object, Object>((Hashtable<?, ?>) a).toString() : String.valueOf(a));
        }
        calls.add(sb.toString());
    }

    /** Runs what the main looper holds. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a call starting with prefix is recorded, or 5 s pass. */
    public static String await(String prefix) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : calls) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + prefix + " in " + calls);
    }

    @Implements(Cocos2dxActivity.class)
    public static class Host {
        @Implementation
        protected static void runOnMainThread(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }

        @Implementation
        protected static void runOnGlThread(Runnable r) {
            r.run();
        }
    }

    @Implements(Cocos2dxHelper.class)
    public static class Helper {
        @Implementation
        protected static String nativePayResultGetInfo(String json, String key) {
            try {
                return new JSONObject(json).optString(key);
            } catch (JSONException e) {
                return "";
            }
        }

        @Implementation
        protected static String nativeStrDesEncrypt(String input, String key) {
            return "des(" + input + ")";
        }

        @Implementation
        protected static boolean nativeAppOpenUrlBySourceApp(String sourceApp, String url) {
            record("openUrl", sourceApp, url);
            return true;
        }

        @Implementation
        protected static void nativeGooglePlayQueryCallback(boolean ok, String[] a, String[] b, String[] c, String[] d) {
            record("query", ok, a, b, c, d);
        }

        @Implementation
        protected static void nativeGooglePlayConsumeCallback(boolean ok, String msg) {
            record("consume", ok, msg);
        }

        @Implementation
        protected static void nativeGPGetSkuDetailsCallback(boolean ok, String json, String msg) {
            record("skuDetails", ok, json, msg);
        }

        @Implementation
        protected static void nativeGetAdvertisingIdCallback(boolean ok, String id) {
            record("adId", ok, id);
        }
    }

    @Implements(IAPWrapper.class)
    public static class Iap {
        @Implementation
        protected static void nativeOnPayResult(String className, int ret, String msg) {
            record("pay", className, ret, msg);
        }

        @Implementation
        protected static void nativeOnGetOrderIdResult(String className, boolean ok, String msg) {
            record("orderId", className, ok, msg);
        }
    }

    @Implements(ShareWrapper.class)
    public static class Share {
        @Implementation
        protected static void nativeOnShareResult(String className, int ret, String msg) {
            record("share", className, ret, msg);
        }

        @Implementation
        protected static void nativeOnLoginResult(String className, int ret, Hashtable<String, String> info) {
            record("login", className, ret, info);
        }

        @Implementation
        protected static void nativeOnMiscResult(String className, int ret, Hashtable<String, String> info) {
            record("misc", className, ret, info);
        }
    }

    @Implements(ShareFacebook.class)
    public static class Facebook {
        @Implementation
        protected static void nativeGetUserUniqueTokenCallback(boolean ok, String token, String name, String email, String pic, String err) {
            record("userToken", ok, token, name, email, pic, err);
        }

        @Implementation
        protected static void nativeInviteFriendsCallback(boolean ok, String json, String err) {
            record("invite", ok, json, err);
        }

        @Implementation
        protected static void nativeRequestFriendsCallback(int code, String json, String err) {
            record("friends", code, json, err);
        }

        @Implementation
        protected static void nativeAcceptFBRequestCallback(String[] ids) {
            record("acceptRequests", (Object) ids);
        }

        @Implementation
        protected static void nativeSendGiftsCallback(boolean ok, String json, String err) {
            record("gifts", ok, json, err);
        }
    }

    /** Facebook app events, as the analytics service would receive them. */
    @Implements(AppEventsLogger.class)
    public static class Analytics {
        @Implementation
        protected static void activateApp(Context context) {
            record("fbEvents", "activate");
        }

        @Implementation
        protected static void deactivateApp(Context context) {
            record("fbEvents", "deactivate");
        }
    }
}

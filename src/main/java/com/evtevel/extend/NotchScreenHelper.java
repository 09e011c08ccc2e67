/*
 * Detects whether the screen has a notch or display cutout and moves a view's margins away from
 * it. On API 28 and later it uses the platform DisplayCutout. On older systems it identifies the
 * ROM from system properties, caches that name, and calls a vendor-specific probe, several of them
 * through reflection because the classes exist only on some devices. getDeviceInfo turns the
 * result into a cached model and isHasNotch table, and in landscape adjustMarginsForNotch uses
 * that model to pick a side inset before clamping the margins and size.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Hashtable;

public class NotchScreenHelper {

    /**
     * Filled on the first isRomType call and never recomputed, so each later check is just a
     * string comparison.
     */
    private static String romName = null;
    private static String lastPropValue = null;
    /**
     * Set by getDeviceInfo only when no API 28 cutout was found, because the early cutout result
     * is returned without caching.
     */
    private static Hashtable<String,String> deviceInfoCache = null;

    public static boolean isEmui() {
        return isRomType("EMUI");

    }

    public static boolean isStockRom() {
        return isRomType("");
    }

    public static boolean isVivo() {
        return isRomType("VIVO");
    }

    public static boolean isOppo() {
        return isRomType("OPPO");

    }

    //check if the type of phone rom is same
    public static boolean isRomType(String type) {
        // Probes run in a fixed order, and the first property that returns a non-empty value
        // decides the name; later calls only compare against the cached name.
        if (romName!=null) {
            return romName.equals(type);
        }
        if (!TextUtils.isEmpty(lastPropValue = readSystemProperty(""))) {
            romName = "";
        } else if (!TextUtils
                .isEmpty(lastPropValue = readSystemProperty("ro.build.version.emui"))) {
            romName = "EMUI";
        } else if (!TextUtils
                .isEmpty(lastPropValue = readSystemProperty("ro.build.version.opporom"))) {
            romName = "OPPO";

        } else if (!TextUtils
                .isEmpty(lastPropValue = readSystemProperty("ro.vivo.os.version"))) {
            romName = "VIVO";

        } else if (!TextUtils
                .isEmpty(lastPropValue = readSystemProperty("ro.smartisan.version"))) {
            romName = "SMARTISAN";

        } else {
            // When no property matched, the display build string is searched case-insensitively
            // for a fixed marker, and failing that the upper-cased manufacturer becomes the name.
            lastPropValue = android.os.Build.DISPLAY;
            if (!TextUtils.isEmpty(lastPropValue)
                    && lastPropValue.toUpperCase().contains("FLYME")) {
                romName = "FLYME";

            } else {
                lastPropValue = "unknown";
                if (android.os.Build.MANUFACTURER != null)
                {
                    romName = android.os.Build.MANUFACTURER.toUpperCase(); /** 各个手机厂商的名称 */
                }
                else
                {
                    romName = "";
                }
            }
        }
        return romName.equals(type);
    }

    /**
     * Runs the getprop command and returns only the first line of its output, or null when the
     * process cannot be started or prints nothing, since readLine returns null at end of stream.
     */
    public static String readSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Log.e("", "Unable to read prop " + propName, ex);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }

    //check hua wei notch screen
    public static boolean hasHuaweiNotch(Context ctx) {
        // Calls the vendor utility's static hasNotchInScreen through reflection; the class object
        // passed as receiver is ignored for a static method. Any failure, including the class
        // being absent, leaves the result false.
        boolean ret = false;
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (get != null) {
                ret = (boolean)get.invoke(HwNotchSizeUtil);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * Wraps the window's current parameters in the vendor LayoutParamsEx, then adds or clears one
     * vendor flag depending on whether flag is display_short_edges or display_never; any other
     * value does nothing. Throws when the vendor class or method is missing, so callers must
     * catch.
     */
    public static void setHuaweiDisplayCutout(Window window, String flag) throws Exception{
        WindowManager.LayoutParams params = window.getAttributes();
        Class<?> classHwLayoutParams = Class
                .forName("com.huawei.android.view.LayoutParamsEx");
        Constructor<?> con = classHwLayoutParams
                .getConstructor(WindowManager.LayoutParams.class);
        Object objHwLayoutParams = con.newInstance(params);
        if (flag.equals("display_short_edges")){
            Method method = classHwLayoutParams.getMethod("addHwFlags", int.class);
            method.invoke(objHwLayoutParams, 0x00010000);
        }else if (flag.equals("display_never")){
            Method method = classHwLayoutParams
                    .getMethod("clearHwFlags", int.class);
            method.invoke(objHwLayoutParams, 0x00010000);
        }
    }

    /**
     * Returns the vendor's notch size array unchanged; adjustMarginsForNotch uses element 1 as the
     * side inset. Throws on devices without the vendor class.
     */
    public static int[] getHuaweiNotchSize(Activity ac) throws Exception {
        ac.getClassLoader();
        Class<?> clazz = Class.forName("com.huawei.android.util.HwNotchSizeUtil");
        Method method = clazz.getMethod("getNotchSize");
        return (int[]) method.invoke(clazz);
    }


    public static boolean hasOppoNotch(Context ctx) {
        // Answered by a package manager system feature, so no reflection or exception handling is
        // needed.
        return ctx.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //check vivo notch screen
    public static boolean hasVivoNotch(Context ctx) {
        // Searches the declared methods of the vendor FtFeature class for the first one named
        // isFeatureSupport, ignoring case, and returns its answer for the feature bit passed.
        // Having no such method, or any exception, gives false.
        boolean ret = false;
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method methods[] = FtFeature.getDeclaredMethods();
            if (methods != null) {
                for (int j = 0; j < methods.length; j++) {
                    Method method = methods[j];
                    if (method != null) {
                        if (method.getName().equalsIgnoreCase("isFeatureSupport")) {
                            ret = (boolean)method.invoke(FtFeature, 0x00000020);
                            return ret;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Reads integer system properties through the hidden SystemProperties class using reflection.
     */
    public static class SystemPropsInvoker {
        public static Method getIntMethod = null;
        public static Method getBoolMethod = null;
        public static int getSystemPropertyInt(String key, int def) {
            int iRet = def;
            try {
                // The reflected method is looked up once and cached in a static field; any
                // failure, including a missing class, returns def unchanged.
                if (null == getIntMethod) {
                    Class<?> classType = Class.forName("android.os.SystemProperties");
                    getIntMethod = classType.getMethod("getInt", new Class[]{String.class, Integer.TYPE});
                }
                Object[] params = new Object[2];
                params[0] = key;
                params[1] = def;
                iRet = ((Integer) getIntMethod.invoke(null, params)).intValue();
            } catch (Exception e) {
                Log.e("SystemPropertiesInvoke", "Platform error: " + e.toString());
            }
            return iRet;
        }
    }

    public static boolean hasSystemPropNotch(Context ctx) {
        // Only a property value of exactly 1 counts as a notch; the default 0 and any other value
        // count as none.
        int result = SystemPropsInvoker.getSystemPropertyInt("",0);
        return (result == 1);
    }

    public static void setDisplayCutoutFlag(Window window, String flag) throws Exception{
        // Only display_short_edges has an effect: three window extra flags are added through the
        // reflected addExtraFlags method, which throws if Window lacks it.
        if (flag.equals("display_short_edges")){
            Method addExtraFlagsMethod = Window.class.getMethod("addExtraFlags", int.class);
            addExtraFlagsMethod.invoke(window, 0x00000100 | 0x00000200 | 0x00000400);
        }
    }

    public static int getStatusBarHeight(Context ctx) {
        int result = 0;
        // getIdentifier returns 0 when the resource is missing, so the height then falls back to 0
        // pixels.
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0){
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    //check notch for android p+ if it's support
    public static boolean hasDisplayCutout(Activity ac) {
        // Root insets are null until the decor view is attached, so calling this too early reports
        // no cutout even on a notched screen.
        boolean result = false;
        final View decorView = ac.getWindow().getDecorView();
        if (decorView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decorView.getRootWindowInsets();
            if (insets != null) {
                DisplayCutout displayCutout = insets.getDisplayCutout();
                if (displayCutout != null) {
                    result = true;
                }
            }
        }
        return result;
    }

    public static void setCutoutMode(Window window, String flag){
        // Below API 28 nothing changes; an unrecognised flag still writes back the unchanged
        // attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (flag.equals("display_never")){
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            }else if (flag.equals("display_short_edges")){
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }else if (flag.equals("display_default")){
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
            }
            window.setAttributes(attributes);
        }
    }

    public static Hashtable<String, String> getDeviceInfo(Context ctx) {

        if (deviceInfoCache != null) {
            // A copy: callers add their result keys to the table they get.
            return new Hashtable<String, String>(deviceInfoCache);
        }

        Hashtable<String, String> ht = new Hashtable<String, String>();

        // On API 28+ a reported cutout returns early without caching, so the cutout is checked
        // again on each call. ctx must be an Activity here because of the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // android platform
            boolean result = hasDisplayCutout((Activity) ctx);
            if (result) {
                ht.put("model", "android P");
                ht.put("isHasNotch", String.valueOf(result));
                return ht;
            }
        }

        // ROM names are checked in a fixed order, and only the first match picks the probe; any
        // other ROM is recorded as model else with no notch.
        if (isOppo()){
        // check oppo notch
            ht.put("model", "oppo");
            ht.put("isHasNotch", String.valueOf(hasOppoNotch(ctx)));
        }else if (isVivo()){
        // check vivo notch
            ht.put("model", "vivo");
            ht.put("isHasNotch", String.valueOf(hasVivoNotch(ctx)));
        }else if (isStockRom()){
        // check sys prop notch
            ht.put("model", "");
            ht.put("isHasNotch", String.valueOf(hasSystemPropNotch(ctx)));
        }else if (isEmui()){
        // check hw notch
            ht.put("model", "emui");
            ht.put("isHasNotch", String.valueOf(hasHuaweiNotch(ctx)));
        }else{
            ht.put("model", "else");
            ht.put("isHasNotch", "false");
        }

        // Only the vendor-probe result is cached; later calls return copies of it.
        deviceInfoCache = ht;
        return ht;
    }

    /*
   to adjust the position for view to notch
    */

    public static ViewGroup.MarginLayoutParams adjustMarginsForNotch(Activity ac, ViewGroup.MarginLayoutParams rlp, int orignalW, int orignalH) {

        int left = 0,top = 0,right = 0,bottom = 0;
        boolean needUpdate = false;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            final View decorView = ac.getWindow().getDecorView();
            if (decorView != null) {
                WindowInsets insets = decorView.getRootWindowInsets();
                if (insets != null) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if (displayCutout != null) {
                        // Both sides take the larger of the left and right safe insets, and top
                        // and bottom likewise, so the clamp is symmetric.
                        left = displayCutout.getSafeInsetLeft();
                        right = displayCutout.getSafeInsetRight();
                        left = left > right ? left : right;
                        right = left > right ? left : right;

                        top = displayCutout.getSafeInsetTop();
                        bottom = displayCutout.getSafeInsetBottom();
                        top = top > bottom ? top : bottom;
                        bottom = top > bottom ? top : bottom;
                        needUpdate = true;
                    }
                }
            }
        }else {

            // 竖屏时不做调整
            Display display = ac.getWindowManager().getDefaultDisplay();
            // Rotations 90 and 270 fall through to the model-based side insets below.
            switch(display.getRotation()) {
                case Surface.ROTATION_0:
                case Surface.ROTATION_180:
                    return rlp;
            }

            // The model comes from getDeviceInfo; only the side insets are set on this path, so
            // top and bottom stay 0.
            String ro = NotchScreenHelper.getDeviceInfo(ac).get("model");
            if (ro.equals("emui")){
                try {
                    int subArgs[] = getHuaweiNotchSize(ac);
                    left = subArgs[1];
                    right = left;
                    needUpdate = true;
                }catch (Exception e){
                    Log.e("test","hw add notch screen flag api error");
                }
            }
            // Two models use fixed side insets rather than a measured value.
            if (ro.equals("vivo")){
                left = 0x0000001b;
                right = left;
                needUpdate = true;
            }

            if (ro.equals("oppo")) {
                left = 0x00000050;
                right = left;
                needUpdate = true;
            }

            // For the model recorded by the isStockRom branch, the status bar height is used as
            // the side inset.
            if (ro.equals("")) {
                left = getStatusBarHeight(ac);
                right = left;
                needUpdate = true;
            }
        }

        // Raises each leading margin to at least its inset, then shrinks width or height so the
        // far edge stays inside the opposite inset. Example: an inset of 80, leftMargin 20, width
        // 1000 and orignalW 1080 give leftMargin 80; since 80 + 1000 exceeds 1080 - 80, width
        // drops by 80 to 920.
        if (needUpdate){
            if (rlp.leftMargin < left) {
                rlp.leftMargin += left - rlp.leftMargin;
            }

            if (rlp.topMargin < top) {
                rlp.topMargin += top - rlp.topMargin;
            }

            if (rlp.leftMargin + rlp.width > orignalW - right) {
                rlp.width -= (rlp.leftMargin + rlp.width - (orignalW - right));
            }

            if (rlp.topMargin + rlp.height > orignalH - bottom) {
                rlp.height -= (rlp.topMargin + rlp.height - (orignalH - bottom));
            }
        }

        // The same object passed in is modified and returned.
        return rlp;
    }

}

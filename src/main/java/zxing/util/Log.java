/*
 * Wraps the platform logger so every message goes out under the single tag "QRCode", prefixed by a
 * caller-supplied label, and only while DEBUG is on.
 */
package zxing.util;

public class Log {
    /**
     * Static and false by default; set through setLogEnable and also read by LogDispatcher before
     * it echoes a record.
     */
    public static boolean DEBUG;
    public static final String TAG = "QRCode";
    public static void setLogEnable(boolean enable) { DEBUG = enable; }

    public static void e(String logClass, String msg) {
        // Output format is "label : text"; e.g. e("scan", "fail") logs "scan : fail" at error
        // level under the QRCode tag.
        if (DEBUG) android.util.Log.e(TAG, logClass + " : " + msg);
    }
    public static void w(String logClass, String msg) {
        if (DEBUG) android.util.Log.w(TAG, logClass + " : " + msg);
    }
    public static void d(String logClass, String msg) {
        if (DEBUG) android.util.Log.d(TAG, logClass + " : " + msg);
    }
    public static void v(String logClass, String msg) {
        if (DEBUG) android.util.Log.v(TAG, logClass + " : " + msg);
    }
    public static void i(String logClass, String msg) {
        if (DEBUG) android.util.Log.i(TAG, logClass + " : " + msg);
    }

    /**
     * These overloads pass the throwable on so the platform logger appends its stack trace.
     */
    public static void e(String logClass, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.e(TAG, logClass + " : " + msg, tr);
    }
    public static void w(String logClass, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.w(TAG, logClass + " : " + msg, tr);
    }
    public static void d(String logClass, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.d(TAG, logClass + " : " + msg, tr);
    }
    public static void i(String logClass, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.i(TAG, logClass + " : " + msg, tr);
    }
    public static void v(String logClass, String msg, Throwable tr) {
        if (DEBUG) android.util.Log.v(TAG, logClass + " : " + msg, tr);
    }
}

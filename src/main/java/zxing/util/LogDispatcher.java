/*
 * Process-wide singleton that hands each log record to one optional callback. For info and error
 * levels it also echoes the record to Log when debug output is on.
 */
package zxing.util;

import zxing.core.ILogCallback;

public class LogDispatcher {
    public static LogDispatcher getInstance() {
        return InstanceHolder.instance;
    }

    private LogDispatcher(){}

    /**
     * The holder class creates the instance on the first getInstance call, with class loading
     * guarding initialization.
     */
    private static class InstanceHolder {
        public static LogDispatcher instance = new LogDispatcher();
    }

    private ILogCallback callback = null;
    public void setCallback(ILogCallback cb) {
        callback = cb;
    }

    public void dispatchLog(ILogCallback.LogLevel level, String tag, String content, boolean debugLog) {
        if (Log.DEBUG && debugLog) {
            if (level == ILogCallback.LogLevel.I) {
                Log.i(tag, content);
            } else if (level == ILogCallback.LogLevel.E) {
                Log.e(tag, content);
            }
        }
        // The callback gets every record, whatever the debug switch or level.
        if (callback != null) {
            callback.onLog(level, tag, content);
        }
    }

    public void log(ILogCallback.LogLevel level, String tag, String content) {
        dispatchLog(level, tag, content, true);
    }
}

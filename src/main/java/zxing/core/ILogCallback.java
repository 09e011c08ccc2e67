package zxing.core;

/**
 * custom log callback
 */
public interface ILogCallback {

    /**
     * print log
     */
    public void onLog(LogLevel level, String tag, String log);


    /**
     * Only these two levels reach onLog, so a handler switching on level needs to cover just them.
     */
    public enum LogLevel {
        I,
        E,
    }
}

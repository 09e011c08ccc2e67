/*
 * Runs Runnables on the main thread through one static Handler bound to the main Looper, so posts,
 * delayed posts and removals all share that single queue.
 */
package zxing.core;

import android.os.Handler;
import android.os.Looper;

public class PostHandler {

    private static Handler handler = new Handler(Looper.getMainLooper());
    /***
     * 执行事件
     * @param r
     */
    public static void postEvent(Runnable r){
        handler.post(r);
    }

    /***
     * 执行事件
     * @param r
     */
    public static void postEventDelay(Runnable r, long delayMillis){
        handler.postDelayed(r, delayMillis);
    }

    /**
     * remove runnable
     * @param r
     */
    public static void remove(Runnable r) {
        handler.removeCallbacks(r);
    }


}

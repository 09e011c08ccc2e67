package org.evtevel.lib;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Engine-side receiver of touch events, key events and Activity lifecycle calls.
 */
public interface EngineEventHandler {
    /**
     * touch event
     */
    boolean onTouchEvent(MotionEvent event);

    /**
     * key event
     */
    boolean onKeyEvent(KeyEvent keyEvent);

    /**
     * activity life cycle
     */
    void onResume();

    /**
     * activity life cycle
     */
    void onPause();

    /**
     * activity life cycle
     */
    void onDestroy();

    void setContext(final Context context);

    void setListener(final EngineEventHandler.InputListener listener);

    /**
     * Declares no methods; it only types the object passed to setListener.
     */
    interface InputListener {
    }
}

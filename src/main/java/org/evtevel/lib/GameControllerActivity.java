package org.evtevel.lib;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Game-controller input. No controller library is part of this build, so the GL view's events are
 * left unhandled here (false) and take their normal way.
 */
public class GameControllerActivity {
	public static boolean onMotionEvent(MotionEvent event) {
		return false;
	}

	public static boolean onKeyEvent(KeyEvent event) {
		return false;
	}
}

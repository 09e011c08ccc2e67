package org.evtevel.lib;

import android.content.Context;

/**
 * Holds the context for the engine's text-to-bitmap calls, which reach this class over JNI.
 */
public class Cocos2dxBitmap {
	private static Context context;

	public static void setContext(final Context pContext) {
		Cocos2dxBitmap.context = pContext;
	}
}

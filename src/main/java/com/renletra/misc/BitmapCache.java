/*
 * An Activity base that keeps this activity's bitmaps, keyed by string, behind soft references so
 * the garbage collector can reclaim them under memory pressure; clearBitmaps drops every entry.
 */
package com.renletra.misc;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Stack;

public class BitmapCache extends Activity {
	public Handler handler = new Handler();
	public final String tag = getClass().getSimpleName();

	/**
	 * Bitmaps of this Activity
	 */
	private HashMap<String, SoftReference<Bitmap>> bitmaps =
			new HashMap<String, SoftReference<Bitmap>>();

	private boolean recycled	= false;
	private int count	= 0;

	private Stack<String> history = new Stack<String>();

	private HashMap<String, Thread> threads	= new HashMap<String, Thread>();

	public static interface Callback {
	}

	public void init() {
	}

	/**
	 * 清除Bitmap缓存
	 */
	public void clearBitmaps() {
		if (bitmaps != null) {
			// Clearing only removes the map entries; the bitmaps themselves are not recycled here.
			bitmaps.clear();
		}
	}
}

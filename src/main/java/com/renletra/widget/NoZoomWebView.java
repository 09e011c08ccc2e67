/*
 * A WebView that returns false from onTouchEvent and reports that it cannot scroll horizontally in
 * either direction.
 */
package com.renletra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class NoZoomWebView extends WebView
{

	public NoZoomWebView(Context context)
	{
		super(context);
	}

	public NoZoomWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public NoZoomWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	// 关闭webview移动效果
	@Override
	public boolean canScrollHorizontally(int direction)
	{
		return false;
	}

	// 关闭webview取消自带触摸事件
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Returning false without calling super skips WebView's own scrolling, zooming and tap
		// handling for every touch.
		return false;
	}
}

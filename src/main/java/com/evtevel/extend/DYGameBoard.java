/*
 * Shows a web forum page as an overlay on top of the Cocos2dx game view and passes messages
 * between the page and native engine code. All state is static, so there is one current board.
 * open closes any existing view, builds a new one and places it in a black RelativeLayout that
 * blocks touches, inside the activity's content layout. The close callback registered by open
 * clears that state and removes the layout. The other methods forward JSON messages, activity
 * results, back presses and permission results to the current view, and skip the work or only log
 * when none is open.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renletra.misc.OnWebCallBack;
import com.renletra.misc.OnWebViewCloseCallBack;
import com.renletra.misc.SdkWebViewClient;
import com.renletra.misc.WVJBWebViewClient;
import com.renletra.view.ForumView;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DYGameBoard {
	/**
	 * The board currently shown, or null. It is cleared by the close callback, not by close.
	 */
	private static ForumView forumView;
	private static Activity activity;
	/**
	 * The black overlay holding the web view. open creates it, and the close callback removes it
	 * from containerLayout.
	 */
	private static RelativeLayout boardLayout;
	/**
	 * The content layout of the current activity, kept until a different activity is passed to
	 * open.
	 */
	private static FrameLayout containerLayout;

	public static void open(Activity activity, final String url, boolean isOther, int posX, int posY, int width,
			int height, boolean displaySafeZone) {
		Cocos2dxHelper.nativeLogToEngine("openDYGameBoard->width:" + width + ";height;" + height + ";posX:" + posX
				+ ";posY:" + posY + ";isOther:" + isOther + ";displaySafeArea:" + displaySafeZone);
		// The latest activity passed in is kept. When it changes, the container is taken again
		// from the new activity.
		if (DYGameBoard.activity != activity) {
			DYGameBoard.activity = activity;
			containerLayout = null;
		}
		
		// Asks a board that is still open to close before it is replaced.
		if (forumView != null) {
			forumView.closeForumView();
			forumView = null;
			boardLayout = null;
		}
		
		forumView = new ForumView(url);

		forumView.setOnWebViewCloseCallback(new OnWebViewCloseCallBack() {
			@Override
			public void callBack() {
				Log.d("DYGameBoard", "OnDYGameboardClose!");
				if (forumView != null) {
					forumView = null;
				}
				
				// The overlay is removed only when both references are set. Focus then goes back
				// to the GL surface view, and native code is told that the board closed.
				if (boardLayout != null && containerLayout != null) {
					containerLayout.removeView(boardLayout);
					boardLayout = null;
					containerLayout.requestLayout();
				}

				if (Cocos2dxActivity.getGLSurfaceView() != null) {
					Cocos2dxActivity.getGLSurfaceView().requestFocus();
				}
				Cocos2dxHelper.nativeCloseDYGameBoardCallback();
			}
		});
		
		forumView.setOnWebViewCallback(new OnWebCallBack() {
			@Override
			public void callback(int callbackID, Object data) {
				Log.d("DYGameBoard", "JsSendDataToPython!");
				// The second argument tags the payload type for native code: 0 for Integer, 1 for
				// String, and 2 for a JSON object or array. Any other type is dropped without
				// being sent.
				if (data instanceof Integer) {
					Cocos2dxHelper.nativeJsSendDataToPython(callbackID, 0, data.toString());
				} else if (data instanceof String) {
					Cocos2dxHelper.nativeJsSendDataToPython(callbackID, 1, data.toString());
				} else if (data instanceof JSONObject) {
					Cocos2dxHelper.nativeJsSendDataToPython(callbackID, 2, data.toString());
				} else if (data instanceof JSONArray) {
					Cocos2dxHelper.nativeJsSendDataToPython(callbackID, 2, data.toString());
				}
			}
		});

		if (containerLayout == null) {
			// The cast requires the activity to be a Cocos2dxActivity.
			containerLayout = ((Cocos2dxActivity) DYGameBoard.activity).getContentLayout();
		}

		if (boardLayout == null) {
			boardLayout = new RelativeLayout(DYGameBoard.activity);

			// check input params
			if (posX >= Cocos2dxActivity.trueScreenWidth) // invalid value
			{
				posX = 0;
			}

			// Width and height are clamped to fit between the position and the screen edge. For
			// example, a screen width of 1920, posX 1500 and width 600 give a width of 420.
			if (width > Cocos2dxActivity.trueScreenWidth - posX) {
				width = Cocos2dxActivity.trueScreenWidth - posX;
			}

			if (height > Cocos2dxActivity.trueScreenHeight - posY) {
				height = Cocos2dxActivity.trueScreenHeight - posY;
			}

			// posY counts from the bottom edge, so it is turned into a top margin. For example, a
			// screen height of 1080, height 600 and posY 100 give topMargin 380.
			int topMargin = Cocos2dxActivity.trueScreenHeight - height - posY;
			ViewGroup.MarginLayoutParams lpMargin = new ViewGroup.MarginLayoutParams(width, height);
			lpMargin.leftMargin = posX;
			lpMargin.topMargin = topMargin;

			// When asked, NotchScreenHelper shifts the margins away from a display cutout.
			if (displaySafeZone) {
				lpMargin = NotchScreenHelper.adjustMarginsForNotch(DYGameBoard.activity, lpMargin,
						Cocos2dxActivity.trueScreenWidth, Cocos2dxActivity.trueScreenHeight);
			}

			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(lpMargin);

			// Every touch is consumed, so events on the board never reach views beneath it.
			boardLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});

			boardLayout.setBackgroundColor(Color.argb(255, 0, 0, 0));
			containerLayout.addView(boardLayout, lp);
		}

		// isOther selects pattern 1, otherwise 0. The clamped width and height are what the view
		// receives.
		int pattern = isOther ? 1 : 0;
		forumView.setPattern(pattern);
		forumView.onShow(DYGameBoard.activity, boardLayout, width, height);
		
		containerLayout.requestLayout();
	}

	public static void close() {
		// This only asks the view to close. The static fields are cleared in the close callback
		// registered in open.
		if (forumView != null && activity != null) {
			forumView.closeForumView();
		} else {
			Cocos2dxHelper.nativeLogToEngine("Error:DYGameBoard->closeForumView:mForumView or mActivity is null!!");
		}
	}

	/**
	 * Parses params as a JSON object and sends it to the page under type, with replies from
	 * JavaScript passed back to native code as strings. Invalid JSON is logged as an engine error,
	 * and nothing is sent.
	 */
	public static void sendParamsToJs(String type, String params) {
		Log.d("DYGameBoard", "sendParamsToDYGameBoardJS!");
		if (forumView == null || activity == null) {
			Cocos2dxHelper.nativeLogToEngine(
					"Error:DYGameBoard->sendParamsToDYGameBoardJS:mForumView or mActivity is null!!");
			return;
		}

		JSONObject paramsObject = null;
		try {
			paramsObject = new JSONObject(params);
			SdkWebViewClient.sendParamsToJS(type, paramsObject, new WVJBWebViewClient.WVJBHandler() {
				@Override
				public void request(Object data, WVJBWebViewClient.WVJBResponseCallback jsCallback) {
					Log.d("DYGameBoard", "js callback to android: ");
					Cocos2dxHelper.nativeSendToJsCallback(data.toString());
				}
			});
		} catch (JSONException e) {
			Cocos2dxHelper.nativeLogErrToEngine("Exception->sendParamsToDYGameBoardJS:" + e.getMessage());
		}
	}

	/**
	 * Answers the page request named by callbackID with params parsed as JSON. A parse failure is
	 * logged, and nothing is sent.
	 */
	public static void callbackToJs(int callbackID, String params) {
		Log.d("DYGameBoard", "pythonCallbackToJS!");
		if (forumView == null || activity == null) {
			Cocos2dxHelper.nativeLogToEngine("Error:DYGameBoard->callbackToJS:mForumView or mActivity is null!!");
			return;
		}

		JSONObject paramsObject = null;
		try {
			paramsObject = new JSONObject(params);
			SdkWebViewClient.callbackToJS(activity, callbackID, paramsObject);
		} catch (JSONException e) {
			e.printStackTrace();
			Cocos2dxHelper.nativeLogToEngine("Exception->callbackToJS:" + e.getMessage());
		}
	}
	
	public static void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Forwarded only while a board is open.
		if (forumView != null) {
			Log.d("DYGameBoard", "onActivityResult!");
			forumView.onActResultWebView(requestCode, responseCode, data);
		}
	}
	
	/**
	 * Returns true only when a board is open and the key is BACK, after passing the press to the
	 * view. Otherwise it returns false without touching the view.
	 */
	public static boolean onKeyBack(int keyCode, KeyEvent event) {
		boolean needCloseView = false;
		if (forumView != null && keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("DYGameBoard", "onKeyBack!");
			needCloseView = true;
			forumView.onBackKeyDown();
		}

		return needCloseView;
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Forwarded only while a board is open.
		if(forumView != null) {
			forumView.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}

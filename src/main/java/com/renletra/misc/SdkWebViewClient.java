/*
 * Bridges page JavaScript and native code. Each handler request from the page is stored under a
 * fresh id and forwarded to AppState.webCallBack. Native code later answers through callbackToJS
 * with that id, which invokes the stored callback and removes it. The static instance lets
 * sendParamsToJS call page handlers without holding a reference to the client.
 */
package com.renletra.misc;

import android.app.Activity;
import android.util.SparseArray;
import android.webkit.WebView;

import com.renletra.state.AppState;

import org.json.JSONObject;

public class SdkWebViewClient extends WVJBWebViewClient {

	public static final String TAG = "SdkWebViewClient" ;

	/**
	 * One counter is shared by all instances, and it wraps to zero on reaching Integer.MAX_VALUE,
	 * so ids stay non-negative.
	 */
	public static int mCallbackId;

	static SparseArray<WVJBResponseCallback> callbacks;

	static SdkWebViewClient instance;
	private void initCallbacks() {
		callbacks = new SparseArray<WVJBResponseCallback>();
	}


	public SdkWebViewClient(WebView webView) {
		super(webView, new WVJBHandler() {

			@Override
			public void request(Object data, WVJBResponseCallback callback) {
				// The page's callback waits under its id until the engine answers with callbackToJS.
				callbacks.put(mCallbackId, callback);
				if (AppState.webCallBack != null) {
					AppState.webCallBack.callback(mCallbackId, data);
				}
				mCallbackId++;
				if (mCallbackId >= Integer.MAX_VALUE) {
					mCallbackId = 0;
				}
			}
		});
		// The callbacks map is recreated here, so callbacks still pending from an earlier client
		// are dropped, and instance points to the newest client.
		initCallbacks();
		instance = this;
	}

	public static void callbackToJS(Activity activity, int callbackId, JSONObject data) {
		if (callbacks == null) {
			return;
		}
		WVJBResponseCallback callback = callbacks.get(callbackId);
		if (callback != null) {
			callback.callback(data);
		}
		callbacks.delete(callbackId);
	}

	public static void sendParamsToJS(Activity activity, String name, final Object param,
			final WVJBResponseCallback callback) {
		if (instance != null) {
			instance.callHandler(name, param, callback);
		}
	}


	public static void sendParamsToJS(String name, WVJBHandler handler) {
		sendParamsToJS(name, null, handler);
	}


	public static void sendParamsToJS(String name, final Object param, final WVJBHandler handler) {
		sendParamsToJS(null, name, param, new WVJBResponseCallback() {
			@Override
			public void callback(Object data) {
				handler.request(data, null);
			}
		});
	}
}

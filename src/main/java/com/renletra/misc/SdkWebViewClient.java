package com.renletra.misc;

import android.app.Activity;
import android.util.SparseArray;
import android.webkit.WebView;

import org.json.JSONObject;

public class SdkWebViewClient extends WVJBWebViewClient {

	public static final String TAG = "SdkWebViewClient" ;

	public static int mCallbackId;

	static SparseArray<WVJBResponseCallback> callbacks;
	private void initCallbacks() {
		callbacks = new SparseArray<WVJBResponseCallback>();
	}


	public SdkWebViewClient(WebView webView) {
		super(webView, new WVJBHandler() {

			@Override
			public void request(Object data, WVJBResponseCallback callback) {
			}
		});
		initCallbacks();
	}

	public static void callbackToJS(Activity activity, int callbackId, JSONObject data) {
	}

	public static void sendParamsToJS(Activity activity, String name, final Object param,
			final WVJBResponseCallback callback) {
	}


	public static void sendParamsToJS(String name, WVJBHandler handler) {
	}


	public static void sendParamsToJS(String name, final Object param, final WVJBHandler handler) {
	}
}

/*
 * Bridges messages between page JavaScript and the native engine. Page requests enter the handler
 * given to the constructor. An "imgview" request opens a large-image browser right away. Any other
 * request has its response callback parked in the static callbacks map under callbackId before the
 * data goes to Python, which later answers through callbackToJs with that id. callJsHandler goes
 * the other way on the main thread, and the page-load overrides report success or the first load
 * error to the engine.
 */
package com.evtevel.extend;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zallarix.lib.cache.BitmapMemoryCache;
import com.zallarix.lib.showlargeimage.demo.BrowserLargeImageActivity;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ImageUtils;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.lib.showlargeimage.util.ImageUrlUtils;
import com.renletra.misc.WVJBWebViewClient;

import java.util.ArrayList;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebView 辅助类，负责 js 与 java 之间的消息收发及回调管理
 */
public class FriendsWebViewClient extends WVJBWebViewClient {
	/**
	 * Next id to hand out; it is stored with a callback and sent to Python before being advanced,
	 * so the first request gets 0.
	 */
	public static int callbackId;
	/**
	 * Pending page callbacks keyed by id; created by the constructor, and both request and
	 * callbackToJs only log an error while it is null.
	 */
	public static SparseArray<WVJBResponseCallback> callbacks;
	/**
	 * Last client constructed; callJsHandler does nothing while it is null.
	 */
	public static FriendsWebViewClient instance;

	/**
	 * First load error seen since the last onPageStarted, held until onPageFinished compares its
	 * URL.
	 */
	private class PageError {
		public String failingUrl = "";
		public int errorCode = 0;
		public String description = "";

		public PageError(String failingUrl, int errorCode, String description) {
			this.failingUrl = failingUrl;
			this.errorCode = errorCode;
			this.description = description;
		}
	}

	PageError pageError = null;
	boolean pageFinished = false;

	public FriendsWebViewClient(WebView webView) {
		// 创建一个回调处理器，这个是所有请求的总回调入口
		super(webView, new WVJBHandler() {
			private ArrayList<OnImageInfo> imageInfos;
			@Override
			public void request(final Object data, final WVJBResponseCallback callback) {
				Cocos2dxHelper.LogToEngine("js to android: " + data.toString());
				boolean bHandled = false;
				// 大图浏览
				if (data instanceof JSONObject) {
					JSONObject jsonObject = (JSONObject) data;
					if (jsonObject.has("func")) {
						try {
							String funcName = jsonObject.getString("func");
							// The payload carries "now" as the index to open and "imgs" as the URL
							// list, e.g. {"now":1,"imgs":["a","b"]} opens on "b"; a missing key
							// throws JSONException, which is only logged.
							if (funcName.equals("imgview")) {
								bHandled = true;
								JSONObject jsonData = jsonObject.getJSONObject("data");
								int nIndex = jsonData.getInt("now");
								JSONArray jsonArray = jsonData.getJSONArray("imgs");
								String strArray[] = new String[jsonArray.length()];
								for (int nLoop = 0; nLoop < jsonArray.length(); nLoop++) {
									strArray[nLoop] = (String) jsonArray.get(nLoop);
								}
								showImages(strArray,null,nIndex);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Cocos2dxHelper.LogToEngine("Exception-->js to android: " + e.getMessage());
						}
						callback.callback(jsonObject);
					}
				}
				if (bHandled) {
					return;
				}
				// 保存回调，并把消息转发给python
				if (callbacks != null) {
					// Type codes sent to Python: 0 for Integer, 1 for String, 2 for JSONObject or
					// JSONArray. Any other type is stored and the id advanced, but nothing is
					// sent.
					callbacks.put(FriendsWebViewClient.callbackId, callback);
					if (data instanceof Integer) {
						Cocos2dxHelper.nativeJsSendDataToPython(FriendsWebViewClient.callbackId, 0, data.toString());
					} else if (data instanceof String) {
						Cocos2dxHelper.nativeJsSendDataToPython(FriendsWebViewClient.callbackId, 1, data.toString());
					} else if (data instanceof JSONObject) {
						Cocos2dxHelper.nativeJsSendDataToPython(FriendsWebViewClient.callbackId, 2, data.toString());
					} else if (data instanceof JSONArray) {
						Cocos2dxHelper.nativeJsSendDataToPython(FriendsWebViewClient.callbackId, 2, data.toString());
					}
					callbackId++;
					// 避免大量回调请求，id越界问题
					if (callbackId >= Integer.MAX_VALUE) {
						callbackId = 0;
					}
				} else {
					Cocos2dxHelper.LogToEngine("Error：FriendsWebViewClient-->request s_callbacks is null!");
				}
			}

			// Builds one ImageInfo per non-empty URL, using the URL as both small and full image
			// and its array position as objId, then opens ShowImageWindowActivity at index.
			// Skipped empty entries shift list positions, so index lines up with the list only
			// when no earlier URL was empty.
			private void showImages(String[] imageUrls, View v,
					int index) {
				if (imageInfos == null) {
					imageInfos = new ArrayList<OnImageInfo>();
				} else {
					imageInfos.clear();
				}

				int width = ImageUtils.dpToPx(80.0F);
				int height = ImageUtils.dpToPx(80.0F);

				String key;
				String url;
				for (int i = 0; i < imageUrls.length; i++) {
					if (!TextUtils.isEmpty(imageUrls[i])) {
						ImageInfo item = new ImageInfo();
						item.smallUrl = imageUrls[i];
						item.url = imageUrls[i];
						item.objId = i;
						imageInfos.add(item);
						url = ImageUrlUtils.resolveUrl(imageUrls[i], 0);
						
						// The cache key is the URL resolved for an 80x80 dp thumbnail, also kept
						// as cacheUrl.
						key = ImageUrlUtils.resolveUrl(url, false,width, height);
						item.cacheUrl = key;
						if (index == i) {
							// 查找内存缓存
							Bitmap bm = BitmapMemoryCache.getInstance().get(key);
							if (bm == null && v != null) {
								// 从小图取
								Drawable drawable = ((ImageView)v).getDrawable();
								if (drawable != null
										&& drawable instanceof BitmapDrawable) {
									bm = ((BitmapDrawable) drawable).getBitmap();
								}

								// 保存到内存缓存
								if (bm != null && !bm.isRecycled()) {
									BitmapMemoryCache.getInstance().put(key,bm);
								}
							}
						}
					}
				}

		    	ShowImageWindowActivity.startShowImage(Cocos2dxHelper.getActivity(), BrowserLargeImageActivity.class, imageInfos, index);
			}
		});

		// Setting instance and a fresh callbacks map here means a newer client replaces both,
		// dropping callbacks still pending from the previous one.
		super.enableLogging();
		instance = this;
		callbacks = new SparseArray<WVJBWebViewClient.WVJBResponseCallback>();
	}

	/**
	 * 调用js方法
	 * 
	 * @param handlerName
	 *            js方法名
	 * @param paramsString
	 *            传给js的参数
	 */
	public static void callJsHandler(final String handlerName,
			final String paramsString) {
		// Parsing and callHandler both run on the main thread; a paramsString that is not a JSON
		// object is only printed.
		Cocos2dxActivity.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (instance != null) {
						instance.callHandler(handlerName,
								new JSONObject(paramsString),
								new WVJBResponseCallback() {

									@Override
									public void callback(Object data) {
										Cocos2dxHelper
												.nativeSendToJsCallback(data
														.toString());
									}
								});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * 把结果回传给之前保存的js回调
	 * 
	 * @param callbackId
	 *            回调id
	 * @param callbackJsonParam
	 *            传给js的string类型的json
	 */
	public static void callbackToJs(int callbackId, String callbackJsonParam) {
		// 取出回调并回传给js
		if (callbacks != null) {
			// The entry is deleted even if no callback is found or the JSON fails to parse, so
			// each id is answered at most once.
			WVJBResponseCallback callback = callbacks.get(callbackId);
			if (callback != null) {
				try {
					callback.callback(new JSONObject(callbackJsonParam));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			FriendsWebViewClient.callbacks.delete(callbackId);
		} else {
			Cocos2dxHelper
					.LogToEngine("Error：FriendsWebViewClient-->callbackToJS s_callbacks is null!");
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return super.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Reset on every new load so an error from an earlier page is never reported for this one.
		pageFinished = false;
		pageError = null;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		pageFinished = true;
		// Failure is reported only when the recorded error's URL equals the finished URL; an error
		// on another URL yields "Success".
		if (pageError != null && pageError.failingUrl.equals(url)) {
			Cocos2dxHelper.nativeOnPageFinishedCallback(false,
					pageError.errorCode, pageError.description + " url: " + url);
			pageError = null;
		} else {
			Cocos2dxHelper.nativeOnPageFinishedCallback(true, 0, "Success");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// 只记录页面加载完成前的第一个错误
		if (pageError == null && !pageFinished) {
			pageError = new PageError(failingUrl, errorCode, description);
		}
	}
}

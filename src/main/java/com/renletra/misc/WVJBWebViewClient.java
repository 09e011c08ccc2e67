package com.renletra.misc;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Message bridge between a page and Java. The page script (assets/WebViewJavascriptBridge.js,
 * injected when a page finishes) defines window.WebViewJavascriptBridge with send, callHandler and
 * registerHandler; it hands each message to the "WVJBInterface" object as JSON:
 * {data, callbackId, handlerName} for a request, {responseId, responseData} for an answer.
 * Messages sent before the script is in the page wait until it is.
 */
public class WVJBWebViewClient extends WebViewClient {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";

    protected WebView webView;
    private WVJBHandler messageHandler;
    private Map<String, WVJBResponseCallback> responseCallbacks = new HashMap<>();
    private ArrayList<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;
    private boolean logging = false;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebViewClient(WebView webView, WVJBHandler messageHandler) {
        this.webView = webView;
        this.messageHandler = messageHandler;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new BridgeInterface(), "WVJBInterface");
    }

    public void enableLogging() {
        logging = true;
    }

    public void callHandler(String handlerName, Object data, WVJBResponseCallback responseCallback) {
        sendData(data, responseCallback, handlerName);
    }

    private void sendData(Object data, WVJBResponseCallback responseCallback, String handlerName) {
        JSONObject message = new JSONObject();
        try {
            if (data != null) {
                message.put("data", data);
            }
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                responseCallbacks.put(callbackId, responseCallback);
                message.put("callbackId", callbackId);
            }
            if (handlerName != null) {
                message.put("handlerName", handlerName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queueMessage(message);
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        log("SEND", message);
        webView.evaluateJavascript("WebViewJavascriptBridge._handleMessageFromJava(" + JSONObject.quote(message.toString()) + ");", null);
    }

    private void processMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            log("RCVD", message);
            if (message.has("responseId")) {
                WVJBResponseCallback callback = responseCallbacks.remove(message.getString("responseId"));
                if (callback != null) {
                    callback.callback(message.opt("responseData"));
                }
                return;
            }
            WVJBResponseCallback callback = null;
            if (message.has("callbackId")) {
                final String callbackId = message.getString("callbackId");
                callback = new WVJBResponseCallback() {
                    @Override
                    public void callback(Object data) {
                        JSONObject response = new JSONObject();
                        try {
                            response.put("responseId", callbackId);
                            response.put("responseData", data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        queueMessage(response);
                    }
                };
            }
            // no handlers are registered by name here: a named request finds none
            WVJBHandler handler = message.has("handlerName") ? null : messageHandler;
            if (handler != null) {
                handler.request(message.opt("data"), callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
            InputStream in = view.getContext().getAssets().open(SCRIPT_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            view.evaluateJavascript(out.toString("UTF-8"), null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (startupMessages != null) {
            ArrayList<JSONObject> messages = startupMessages;
            startupMessages = null;
            for (JSONObject message : messages) {
                dispatchMessage(message);
            }
        }
    }

    private void log(String action, Object message) {
        if (logging) {
            SdkLog.debug("WVJB", action + ": " + message);
        }
    }

    public class BridgeInterface {
        /**
         * Called by the page script on a WebView thread; the message is handled on the main one.
         */
        @JavascriptInterface
        public void onMessage(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    processMessage(json);
                }
            });
        }
    }
}

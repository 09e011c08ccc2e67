/*
 * Implements InterfaceIAP on top of the Alipay PayTask. configDeveloperInfo stores the merchant
 * fields and selects a flow. Without AlipayRsaPrivate, payForProduct hands a server-prepared
 * orderInfo straight to payV2. With it, the method builds a quoted key-value order string from
 * tradeInfo, productName and productDesc and RSA-signs it locally. Either way PayTask runs on a
 * new thread, and its result map is posted to a static Handler built on the main thread, which
 * converts the status into a code for IAPWrapper. The constructor must run first, because it sets
 * the shared activity, instance and handler.
 */
package com.zallarix.plugin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.evtevel.extend.Base642;
import com.evtevel.extend.ExtendUtility;
import com.evtevel.extend.RequestCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.evtevel.lib.Cocos2dxHelper;

public class IAPAlipay implements InterfaceIAP {
    protected static void logError(String msg, Exception e) {
        Log.e("IAPAlipay", msg, e);
        e.printStackTrace();
    }

    protected static void logDebug(String msg) {
        if (debugMode) {
            Log.d("IAPAlipay", msg);
        }
    }

    // 商户PID
    public static String PARTNER = "";
    // 商户收款账号
    public static String SELLER = "";
    // 商户私钥
    public static String RSA_PRIVATE = "";
    //支付宝公钥
    public static String RSA_ALIPAY_PUBLIC = "";

    // 是否使用 PayV2，配置了 AlipayRsaPrivate 时改走旧版签名流程
    private boolean usePayV2 = true;

    public void authV2(View view) {
    }

    /**
     * Hashtable.get returns null for an absent key rather than throwing, so a missing entry leaves
     * the matching static field null instead of reaching the catch block. A null cpInfo throws at
     * the log line, before the try.
     */
    @Override
    public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
        // 只记录键名，避免私钥写进日志
        logDebug("initDeveloperInfo invoked " + cpInfo.keySet().toString());
        // The key's presence alone selects the locally signed flow, even with an empty value.
        // Nothing sets usePayV2 back to true for this object.
        if (cpInfo.containsKey("AlipayRsaPrivate")) {
            usePayV2 = false;
            logDebug("old pay, not use PayV2!");
        }
        try {
            PARTNER = cpInfo.get("AlipayPartner");
            SELLER = cpInfo.get("AlipaySeller");
            RSA_PRIVATE = cpInfo.get("AlipayRsaPrivate");
            RSA_ALIPAY_PUBLIC = cpInfo.get("AlipayPublic");

        } catch (Exception e) {
            logError("Developer info is wrong!", e);
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Developer info is wrong!:" + e.toString());
        }
    }

    @Override
    public void getOrderId(final String orderIDObtainURL) {
        logDebug("java:getOrderId!");
        RequestCallback requestCallback = new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                // The native side parses the response. Code "0" counts as success and forwards the
                // server's msg; any other code forwards a message containing that code instead.
                String strCode = Cocos2dxHelper.nativePayResultGetInfo(response, "code");
                String strMsg = Cocos2dxHelper.nativePayResultGetInfo(response, "msg");
                logDebug("getOrderId-->strCode:" + strCode + "\nstrMsg:" + strMsg);

                String strErrorMsg = null;
                boolean isOk = false;
                if (strCode.equals("0")) {
                    // 成功获取订单号
                    isOk = true;
                    strErrorMsg = strMsg;
                } else {
                    strErrorMsg = "get orderID error! errorCode:" + strCode;
                }

                notifyOrderResult(isOk, strErrorMsg);
            }

            @Override
            public void onError(Exception e) {
                Cocos2dxHelper.nativeLogToEngine("DY_IAP:getOrderId-->onError:" + e.getMessage());
                notifyOrderResult(false, "GetOrderID:Network error");
            }
        };

        // The request is asynchronous, so getOrderId returns at once and the outcome arrives later
        // through requestCallback and notifyOrderResult.
        ExtendUtility.executeAsync(orderIDObtainURL, "", "GET", 13, requestCallback);

    }


    /**
     * 生成商户订单号：当前时间加随机数，取前15位
     */
    public static String getOutTradeNo() {

        // The ten-character month-day-hour-minute-second prefix is followed by the digits of
        // nextInt and cut to 15 characters. For example, with nextInt 123456789 only its first
        // five digits, 12345, survive.
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    @Override
    public void payForProduct(Hashtable<String, String> productInfo) {
        logDebug("java:payForProduct");
        // The network is checked first, so an offline call fails with code 1 before any product
        // field is read.
        if (!ExtendUtility.isNetworkAvailable(activity)) {
            notifyPayResult(1, "Network unreachable!");
            return;
        }
        if (usePayV2) {
            String orderInfo;
            try {
                orderInfo = productInfo.get("orderInfo");

            } catch (Exception e) {
                Cocos2dxHelper.nativeLogToEngine("DY_IAP:Get Product info parse error:" + e.toString());
                notifyPayResult(1, "PayV2 Get Product info parse error!");
                return;
            }
            logDebug("java PayV2:orderInfo is:" + orderInfo);
            // The main-thread Runnable only starts payThread. The blocking PayTask call runs on
            // that thread, and only the Handler message comes back to the main looper.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    final Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            // what = 1 equals SDK_PAY_FLAG, which selects the payment branch in
                            // the handler.
                            msg.what = 1;
                            msg.obj = result;
                            handler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            });
            return;
        }

        String tradeInfo = null;
        String productName = null;
        String productDesc = null;
        try {
            tradeInfo = productInfo.get("tradeInfo");
            productName = productInfo.get("productName");
            productDesc = productInfo.get("productDesc");

        } catch (Exception e) {
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Get Product info parse error:" + e.toString());
            notifyPayResult(1, "Get Product info parse error!");
            return;
        }

        // The fields are checked in order: tradeInfo, then productName, then productDesc. The
        // first missing or empty one reports code 1 with its own message and stops.
        if (tradeInfo == null || tradeInfo.length() == 0) {
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Error,tradeInfo is null or \" \"!");
            notifyPayResult(1, "Error,tradeInfo is null or \" \"!");
            return;
        } else if (productName == null || productName.length() == 0) {
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Error,productName is null or \" \"!");
            notifyPayResult(1, "Error,productName is null or \" \"!");
            return;
        } else if (productDesc == null || productDesc.length() == 0) {
            Cocos2dxHelper.nativeLogToEngine("DY_IAP:Error,productDesc is null or \" \"!");
            notifyPayResult(1, "Error,productDesc is null or \" \"!");
            return;
        } else {
            String tradeNo = null;
            // The decoded text is appended verbatim after _input_charset, so it must start with
            // its own & separator. A failed decode or empty result aborts with code 1.
            byte[] decodeRet = Base642.decode(tradeInfo);
            if (decodeRet != null) {
                tradeNo = new String(decodeRet);
            }

            if (tradeNo == null || tradeNo.length() == 0) {
                notifyPayResult(1, "Decode orderID error!");
                return;
            }
            // 订单信息
            String orderInfo = "partner=" + "\"" + PARTNER + "\"";//此处必须用引号包括
            orderInfo += "&seller_id=" + "\"" + SELLER + "\"";//此处必须用引号包括
            orderInfo += "&subject=" + "\"" + productName + "\"";
            orderInfo += "&body=" + "\"" + productDesc + "\"";
            orderInfo += "&service=\"mobile.securitypay.pay\"";
            orderInfo += "&payment_type=\"1\"";
            orderInfo += "&_input_charset=\"utf-8\"";
            orderInfo += tradeNo;
            final String finalOrderInfo = orderInfo;
            logDebug("java:orderInfo is:" + orderInfo);
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String sign = null;
                    try {
                        // The signature covers exactly finalOrderInfo. It is URL-encoded as UTF-8,
                        // quoted and followed by sign_type, so nothing may be added to the order
                        // text after signing.
                        sign = URLEncoder.encode(SignUtils.sign(finalOrderInfo, RSA_PRIVATE), "UTF-8");
                        // 完整的符合支付宝参数规范的订单信息
                        String signStr = finalOrderInfo + "&sign=" + "\"" + sign + "\"&" + getSignTypeParam();
                        logDebug("java:signStr is:" + signStr);
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(activity);
                                Map<String, String> result = alipay.payV2(signStr, true);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (UnsupportedEncodingException e) {
                        notifyPayResult(1, "DY_IAP:Sign Order ID error!");
                        return;
                    }
                }
            });
        }
    }

    /**
     * 获取签名方式
     */
    private String getSignTypeParam() {
        // 仅支持方式为RSA方式
        String signType = "sign_type=" + "\"RSA\"";
        return signType;
    }

    @Override
    public void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    @Override
    public String getSDKVersion() {
        // Without an activity, "0.0.0" is returned without creating a PayTask.
        String version = "0.0.0";
        if (null != activity) {
            PayTask alipay = new PayTask(activity);
            version = alipay.getVersion();
        }
        return version;
    }

    @Override
    public String getPluginVersion() {
        return "2020.02.28";
    }

    /**
     * Assigned only in initHandler, which the constructor posts to the main thread. Both pay paths
     * send their results through it.
     */
    private static Handler handler;
    /**
     * Holds the most recently constructed object, and both notify helpers report through it, so a
     * later construction takes over the callbacks.
     */
    private static IAPAlipay instance;
    private static Activity activity;

    private static final int SDK_PAY_FLAG = 1;
    /**
     * Messages with this value are accepted and ignored.
     */
    private static final int SDK_AUTH_FLAG = 2;

    private static boolean debugMode;

    public IAPAlipay(Context context) {
        activity = (Activity) context;

        instance = this;

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initHandler();
            }
        });
    }

    private static void initHandler() {
        // A Handler built with no looper argument binds to the creating thread's looper, which is
        // the main thread here because of runOnMainThread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case SDK_PAY_FLAG: {
                            Cocos2dxHelper.nativeLogToEngine("DY_IAP: msg is RQF_PAY");
                            @SuppressWarnings("unchecked")
                            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                            String resultInfo = payResult.getResult();
                            String resultStatus = payResult.getResultStatus();
                            // The status is mapped as follows: "9000" gives code 0, "6001" gives
                            // code 2, null or empty gives 1 with resultInfo, and any other status
                            // gives 1 with that status.
                            if (TextUtils.equals(resultStatus, "9000")) {
                                notifyPayResult(0, "Pay Success!");
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                notifyPayResult(2, "Cancel");
                            } else if (null == resultStatus || TextUtils.equals(resultStatus, "")) {
                                notifyPayResult(1, "Trade resultstatus null, resultInfo:" + resultInfo + "\n" + payResult.toString());
                            } else {
                                notifyPayResult(1, "Trade failed!, TradeStatus:" + resultStatus + "\n" + payResult.toString());
                            }

                            break;
                        }

                        case SDK_AUTH_FLAG:
                            break;
                        default:
                            // Any unexpected what value is reported as failure code 1.
                            notifyPayResult(1, "Pay Failed: unknown error!");
                            break;
                    }

                    super.handleMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyPayResult(1, "Pay Failed: unknown error!");
                }
            }
        };
    }

    private static void notifyOrderResult(boolean orderIsOk, String message) {
        IAPWrapper.notifyGetOrderIdResult(instance, orderIsOk, message);
    }

    /**
     * The error codes used in this class are 0 for success, 1 for failure and 2 for a cancelled
     * payment.
     */
    private static void notifyPayResult(int errorCode, String message) {
        IAPWrapper.notifyPayResult(instance, errorCode, message);
    }
}

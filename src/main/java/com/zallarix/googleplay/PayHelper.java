/*
 * Wraps a billing helper, built from a context and public key, into setup, inventory query,
 * consume and purchase calls that report through callback interfaces with small negative codes. A
 * successful setup sets isInited, and the two query methods, consume and launchPurchase answer -1
 * until it is set; destroy disposes the helper and clears the flag. Bad arguments report -2, an
 * IllegalStateException from the helper -3, and a failed helper result -4. A purchase flow ends in
 * PurchaseResultListener, which checks the returned payload against the order string and the
 * purchase state. handleActivityResult hands activity results on to the helper.
 */
package com.zallarix.googleplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zallarix.googleplay.util.IabHelper;
import com.zallarix.googleplay.util.IabResult;
import com.zallarix.googleplay.util.Inventory;
import com.zallarix.googleplay.util.Purchase;
import com.zallarix.googleplay.util.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class PayHelper {
    /**
     * Set to null by destroy; setup and handleActivityResult check it directly, while the query,
     * consume and purchase calls rely on isInited, which destroy clears at the same time.
     */
    private IabHelper mHelper;
    private boolean enableDebugLogging = false;
    /**
     * True only after a successful setup result; false before that, after a failed setup and after
     * destroy.
     */
    private boolean isInited = false;

    public PayHelper(Context context, String base64PublicKey) {
        mHelper = new IabHelper(context, base64PublicKey);
    }

    /**
     * Turns on logging both in this class's log method and inside the helper.
     */
    public void enableDebugLogging(boolean enable) {
        this.enableDebugLogging = enable;
        mHelper.enableDebugLogging(enable);
    }

    /**
     * Asynchronous: the listener later gets onFailure with the helper's code and payload, or
     * onSetupFinished.
     */
    public void setup(final SetupListener listener) {
        log("init");
        // Only reachable after destroy; it returns without calling the listener, so a destroyed
        // instance cannot be set up again.
        if (null == mHelper) {
            log("null == mHelper");
            return;
        }

        log("startSetup");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result, int errorCode, Object errorRes) {
                log("Setup finished.");
                // If destroy ran while setup was pending, the result is dropped and the listener
                // never hears back.
                if (null == mHelper) {
                    return;
                }
                if (!result.isSuccess()) {
                    isInited = false;
                    listener.onFailure(errorCode, errorRes);
                } else {
                    isInited = true;
                    log("Setup successful.");
                    listener.onSetupFinished();
                }
            }
        });
    }

    public void destroy() {
        log("destroy: " + (null == mHelper));
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
            isInited = false;
        }
    }

    private void log(String msg) {
        if (enableDebugLogging) {
            Log.d("PayHelper", msg);
        }
    }

    /**
     * 查询销售成功待进行消耗处理的purchase
    */
    public void queryPurchasesForSkus(final ArrayList<String> skus, final QueryCallback callback) {
        // Checks run in order: a null list gives -2 before the init check gives -1; an
        // IllegalStateException from the helper gives -3 synchronously, and a failed asynchronous
        // result gives -4.
        log("queryAll");
        if (null == skus) {
            log("null == skus");
            callback.onFailure(-2, "skus should not be null");
            return;
        }
        if (!isInited) {
            log("!isInited");
            callback.onFailure(-1, "payhelper is not inited");
            return;
        }
        try {
            mHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    log("queryAll finished: " + result);
                    if (result.isFailure()) {
                        log("queryAll fail");
                        callback.onFailure(-4, result);
                        return;
                    }
                    // Builds one entry per requested sku in the same order, so the callback pairs
                    // them by index; a repeated sku yields a repeated entry.
                    ArrayList<Purchase> purchases = new ArrayList<Purchase>();
                    for (String sku : skus) {
                        purchases.add(inv.getPurchase(sku));
                    }

                    callback.onQuerySucceeded(skus, purchases);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            callback.onFailure(-3, e.toString());
        }
    }

    /**
     * 查询销售成功待进行消耗处理的purchase,without skus
    */
    public void queryAllPurchases(final QueryCallback callback) {
        // Like queryPurchasesForSkus, but takes the sku list from the inventory, so there is no -2
        // path.
        log("queryAllWithoutSkus");
        if (!isInited) {
            log("!isInited");
            callback.onFailure(-1, "payhelper is not inited");
            return;
        }
        try {
            mHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    log("queryAllWithoutSkus finished: " + result);
                    if (result.isFailure()) {
                        log("queryAllWithoutSkus fail");
                        callback.onFailure(-4, result);
                        return;
                    }
                    // Copied into an ArrayList because onQuerySucceeded takes one; the purchase
                    // list built next follows this order.
                    ArrayList<String> skus = new ArrayList<String>();
                    skus.addAll(inv.getAllOwnedSkus());

                    ArrayList<Purchase> purchases = new ArrayList<Purchase>();
                    for (String sku : skus) {
                        purchases.add(inv.getPurchase(sku));
                    }

                    callback.onQuerySucceeded(skus, purchases);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            callback.onFailure(-3, e.toString());
        }
    }

    /**
     * Synchronous and without an init check; fills the caller's list and returns the helper's
     * code, or 6 when the helper throws IllegalStateException.
     */
    public int fetchSkuDetails(String itemType, ArrayList<String> productIds, ArrayList<SkuDetails> mSkuDetailsList) {
        try {
            return mHelper.querySkuDetails(itemType, productIds, mSkuDetailsList);
        } catch (IllegalStateException e) {
            return 6;
        }
    }

    /**
     * 消耗购买成功的商品
    */
    public void consume(final ArrayList<String> skus, final ArrayList<String> tokens, final ConsumeCallback callback) {
        log("consume");
        // Collects every argument problem so that one -2 failure lists them all. For example, with
        // both lists null the message is "skus should not be null;tokens should not be null;" and
        // the size check is skipped.
        String errMsg = "";
        if (skus == null) {
            errMsg += "skus should not be null;";
        }
        if (tokens == null) {
            errMsg += "tokens should not be null;";
        }
        if (skus != null && tokens != null && skus.size() != tokens.size()) {
            errMsg += "skus.size is not equal to tokens.size;";
        }

        log(errMsg);
        if (!TextUtils.isEmpty(errMsg)) {
            callback.onFailure(-2, errMsg);
            return;
        }

        if (!isInited) {
            log("!isInited");
            callback.onFailure(-1, "payhelper is not inited");
            return;
        }

        try {
            ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
            // Pairs skus.get(i) with tokens.get(i) into an "inapp" Purchase; the size check above
            // keeps both lists the same length.
            int size = skus.size();
            log("size: " + size);
            for (int i = 0; i < size; i++) {
                Purchase purchase = new Purchase("inapp", skus.get(i), tokens.get(i), null);
                purchaseList.add(purchase);
            }

            mHelper.consumeAsync(purchaseList, new IabHelper.OnConsumeMultiFinishedListener() {
                public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                    log("consumeAsync finished");
                    // Holds one entry per result: null for a success or for response 8, otherwise
                    // the failing IabResult. For example, results of success, 8 and another
                    // failure give [null, null, result].
                    ArrayList<IabResult> finalValues = new ArrayList<IabResult>();
                    for (IabResult result : results) {
                        if (result.isSuccess()) {
                            finalValues.add(null); //success
                        } else {

                            if (result.getResponse() == 8) {
                                finalValues.add(null); //success, already consumed
                            } else {
                                finalValues.add(result);
                            }
                        }
                    }
                    // Called even when some items failed; those failures appear only as non-null
                    // entries, and the caller's original skus and tokens are passed back.
                    callback.onConsumeSucceeded(skus, tokens, finalValues);
                }
            });
        } catch (IllegalStateException e) {
            e.printStackTrace();
            callback.onFailure(-3, e.toString());
        }
    }

    /**
     * 发起购买流程
    */
    public void launchPurchase(Activity activity, String sku, int requestCode, String order, PurchaseCallback callback) {
        // Same accumulation as in consume; every failure passes sku and order back so the caller
        // can tell which launch failed.
        String errMsg = "";
        if (activity == null) {
            errMsg += "activity should not be null;";
        }
        if (TextUtils.isEmpty(sku)) {
            errMsg += "sku should not be empty;";
        }
        if (TextUtils.isEmpty(order)) {
            errMsg += "order should not be empty;";
        }

        log(errMsg);
        if (!TextUtils.isEmpty(errMsg)) {
            callback.onFailure(-2, errMsg, sku, order);
            return;
        }

        if (!isInited) {
            log("!isInited");
            callback.onFailure(-1, "payhelper is not inited", sku, order);
            return;
        }

        try {
            // The order goes to the helper as the last argument and to the listener as the
            // expected payload, which onPurchaseFinished compares against the purchase.
            mHelper.launchPurchaseFlow(activity, sku, requestCode, new PurchaseResultListener(order, callback, sku), order);
        } catch (IllegalStateException e) {
            e.printStackTrace();
            callback.onFailure(-3, e.toString(), sku, order);
        }
    }

    /**
     * Passes an activity result on to the billing helper.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns false once destroyed; otherwise returns the helper's answer.
        log("handleActivityResult");
        if (null == mHelper) {
            log("null == mHelper");
            return false;
        }
        return mHelper.handleActivityResult(requestCode, resultCode, data);
    }


    /**
     * Created per launch, holding that launch's order, callback and sku so each flow reports to
     * its own caller.
     */
    private class PurchaseResultListener implements IabHelper.OnIabPurchaseFinishedListener {
        String expectedPayload;
        PurchaseCallback listener;
        String sku;

        public PurchaseResultListener(String payload, PurchaseCallback callback, String s) {
            this.expectedPayload = payload;
            this.listener = callback;
            this.sku = s;
        }

        public void onPurchaseFinished(IabResult result, Purchase purchase) {
            log("Purchase finished: " + result + ", purchase: " + purchase);
            // Response 1 maps to onCancel, 7 to -5 with a String message, and any other failure to
            // -4 with the IabResult itself, so msg's type depends on the code.
            if (result.isFailure()) {
                log("result.isFailure: " + result);
                if (result.getResponse() == 1) {
                    // cancel by user
                    listener.onCancel(sku, expectedPayload);
                } else if (result.getResponse() == 7) {
                    listener.onFailure(-5, result.toString(), sku, expectedPayload);
                } else {
                    listener.onFailure(-4, result, sku, expectedPayload);
                }
                return;
            }
            // A missing developer payload also fails here, because launchPurchase rejects an empty
            // order before expectedPayload is ever set.
            if (!expectedPayload.equals(purchase.getDeveloperPayload())) {
                log("Error purchasing. Authenticity verification failed.");
                listener.onFailure(-6, "Error purchasing. Authenticity verification failed.", sku, expectedPayload);
                return;
            }
            // only state 0 counts as a successful purchase
            int state = purchase.getPurchaseState();
            log("state = " + state);
            // State 1 reports -7, and any other non-zero state reports -8.
            if (0 == state) {
                listener.onSuccess(purchase);
            } else {
                if (1 == state) {
                    listener.onFailure(-7, "purchaseState=1", sku, expectedPayload);
                } else {
                    listener.onFailure(-8, "purchaseState=2", sku, expectedPayload);
                }
            }
        }
    }
}

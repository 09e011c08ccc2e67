package com.zallarix.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase: the purchase data json as signed by the billing service, and its signature.
 */
public class Purchase {
    String mItemType;
    String mSku;
    String mDeveloperPayload;
    int mPurchaseState;
    String mToken;
    String mOriginalJson;
    String mSignature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(mOriginalJson);
        mSku = o.optString("productId");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("token", o.optString("purchaseToken"));
        mSignature = signature;
    }

    /**
     * A purchase known only by sku and token, as when the engine asks to consume it.
     */
    public Purchase(String itemType, String sku, String token, String signature) {
        mItemType = itemType;
        mSku = sku;
        mToken = token;
        mSignature = signature;
    }

    public String getSku() { return mSku; }
    public String getDeveloperPayload() { return mDeveloperPayload; }
    public int getPurchaseState() { return mPurchaseState; }
    public String getToken() { return mToken; }
    public String getOriginalJson() { return mOriginalJson; }
    public String getSignature() { return mSignature; }

    @Override
    public String toString() { return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson; }
}

package com.zallarix.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store listing of one product, parsed from the billing service's json.
 */
public class SkuDetails {
    String mSku;
    String mTitle;
    String mPrice;
    String mPriceCurrencyCode;
    String mDescription;
    long mPriceAmountMicros;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mTitle = o.optString("title");
        mPrice = o.optString("price");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mDescription = o.optString("description");
        mPriceAmountMicros = o.optLong("price_amount_micros");
    }

    public String getSku() { return mSku; }
    public String getTitle() { return mTitle; }
    public String getPrice() { return mPrice; }
    public String getPriceCurrencyCode() { return mPriceCurrencyCode; }
    public String getDescription() { return mDescription; }
    public long getPriceAmountMicros() { return mPriceAmountMicros; }
}

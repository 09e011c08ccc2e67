package com.zallarix.plugin;

import com.zallarix.googleplay.QueryCallback;
import com.zallarix.googleplay.util.Purchase;

import java.util.ArrayList;

/**
 * Hands the owned purchases of a Google Play query to the engine: skus, tokens, purchase data and
 * signatures, one entry per owned sku. A failure puts its message in the first array.
 */
public class GooglePlayQueryListener implements QueryCallback {

    @Override
    public void onFailure(int code, Object msg) {
        IAPGooglePlay.googlePlayQueryCallback(false, new String[]{"errCode:" + code + ";errorMsg:" + msg}, new String[]{}, new String[]{}, new String[]{});
    }

    @Override
    public void onQuerySucceeded(ArrayList<String> skus, ArrayList<Purchase> purchaseList) {
        ArrayList<Purchase> owned = new ArrayList<Purchase>();
        for (Purchase purchase : purchaseList) {
            if (purchase != null) {
                owned.add(purchase);
            }
        }
        int size = owned.size();
        String[] skuArr = new String[size], tokens = new String[size], data = new String[size], signatures = new String[size];
        for (int i = 0; i < size; i++) {
            skuArr[i] = owned.get(i).getSku();
            tokens[i] = owned.get(i).getToken();
            data[i] = owned.get(i).getOriginalJson();
            signatures[i] = owned.get(i).getSignature();
        }
        IAPGooglePlay.googlePlayQueryCallback(true, skuArr, tokens, data, signatures);
    }
}

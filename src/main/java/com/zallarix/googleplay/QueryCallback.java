/*
 * Reports an inventory query: a coded failure, or skus with their purchases in matching order.
 */
package com.zallarix.googleplay;

import com.zallarix.googleplay.util.Purchase;

import java.util.ArrayList;

public interface QueryCallback {

    void onFailure(int code, Object msg);

    void onQuerySucceeded(ArrayList<String> skus, ArrayList<Purchase> purchaseList);
}

/*
 * Reports how a purchase flow ended: the purchase, a cancel, or a coded failure naming item and
 * order.
 */
package com.zallarix.googleplay;

import com.zallarix.googleplay.util.Purchase;

public interface PurchaseCallback {

    void onSuccess(Purchase purchase);

    void onCancel(String itemId, String order);

    void onFailure(int code, Object msg, String itemId, String order);
}

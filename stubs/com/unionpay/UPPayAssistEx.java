package com.unionpay;

import android.app.Activity;

/**
 * Stand-in for the UnionPay payment control (outside payment service). The UnionPay payment app
 * is not installed here, so starting a payment fails and nothing is paid.
 */
public class UPPayAssistEx {

    public static String startPay(Activity activity, String spId, String sysProvider, String tn, String mode) throws Exception {
        throw new Exception("UnionPay payment plugin not installed");
    }
}

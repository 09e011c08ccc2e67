package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment call (an outside payment service). No Alipay here: every
 * payment comes back as cancelled by the user (resultStatus 6001). Only a test's own call to
 * setAnswer may give another resultStatus.
 */
public class PayTask {
    private static String answer = "6001";

    public PayTask(Activity activity) {
    }

    /** Test call: the resultStatus the next payments answer with. */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", answer);
        result.put("result", "");
        result.put("memo", "6001".equals(answer) ? "user cancelled" : "");
        return result;
    }

    public String getVersion() {
        return "0.0.0";
    }
}

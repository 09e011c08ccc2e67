/*
 * Reports a batch consume: one early failure, or per-item results aligned by index with the skus.
 */
package com.zallarix.googleplay;

import com.zallarix.googleplay.util.IabResult;

import java.util.ArrayList;

public interface ConsumeCallback {

    void onFailure(int code, Object msg);

    void onConsumeSucceeded(ArrayList<String> skus, ArrayList<String> tokens, ArrayList<IabResult> results);
}

/*
 * Push handler for Meizu's push service: it needs a non-empty app id and key and a device whose
 * brand the Meizu SDK recognises, and then registers with those credentials.
 */
package com.zallarix.pushservice.sdk.chain;

import android.content.Context;
import android.text.TextUtils;

import com.zallarix.pushservice.sdk.util.PushLog;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

class MeizuHandler extends PushHandler {

    private static final String LOG_TAG = "MeizuPush";

    private Context context = null;
    private String appId = null;
    private String appKey = null;

    MeizuHandler(String appId, String appKey, Context context) {
        this.appId = appId;
        this.appKey = appKey;
        this.context = context;
    }

    @Override
    boolean isSupported() {
        // Credentials are checked before the brand, so missing ones are reported even on a Meizu
        // device.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            PushLog.error(LOG_TAG, "invalid appId or key.");
            return false;
        }

        if (!isMeizuDevice()) {
            PushLog.info(LOG_TAG, "rom not supported.");
            return false;
        }
        return true;
    }

    private boolean isMeizuDevice() {
        try {
            // Any exception from the SDK's brand check counts as unsupported, so the chain moves
            // on to the next handler instead of failing.
            return MzSystemUtils.isBrandMeizu(context);
        } catch (Exception e) {
            PushLog.error(LOG_TAG, "error while checking supported, " + e.getMessage());
            return false;
        }
    }

    @Override
    void register2(Context context, PushRequest request) {
        PushManager.register(context, appId, appKey);
    }

    @Override
    public String getName() {
        return "Meizu";
    }

    @Override
    String[] getProcessNames() {
        return null;
    }
}

/*
 * Push handler for vivo's push service: it accepts the device when a context is present and the
 * vivo client reports support, then initializes the client and turns push on with a VivoCallback
 * for the result.
 */
package com.zallarix.pushservice.sdk.chain;

import android.content.Context;

import com.zallarix.pushservice.sdk.channel.VivoCallback;
import com.zallarix.pushservice.sdk.util.PushLog;
import com.vivo.push.PushClient;

public class VivoHandler extends PushHandler{

    private Context context;
    private static final String LOG_TAG = "VivoPush";

    public VivoHandler(Context context) {
        this.context = context;
    }

    @Override
    boolean isSupported() {
        if (null == context) {
            PushLog.error(LOG_TAG, "vivo push context should not be null");
            return false;
        }

        // Exceptions from the support check are printed and treated as unsupported, letting the
        // chain continue.
        try {
            if (!PushClient.getInstance(context).isSupport()) {
                PushLog.error(LOG_TAG, "vivo push is not support");
                return false;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            PushLog.error(LOG_TAG, "vivo push check is support catch exception " + e.getMessage());
            return false;
        }
        return true;
    }


    @Override
    void register2(Context context, PushRequest request) {
        // Uses the request context passed in by PushHandler.process; initialize is called first,
        // then turnOnPush.
        PushClient.getInstance(context).initialize();
        PushClient.getInstance(context).turnOnPush(new VivoCallback(context));
    }

    @Override
    public String getName() {
        return "vivo";
    }

    @Override
    String[] getProcessNames() {
        return null;
    }
}

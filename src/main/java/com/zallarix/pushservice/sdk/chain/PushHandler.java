/*
 * Base class for one push channel in the chain: handle asks the subclass whether the device is
 * supported and either registers through register2 or hands the request to the next handler.
 */
package com.zallarix.pushservice.sdk.chain;

import android.app.Activity;
import android.content.Context;

import com.zallarix.pushservice.sdk.util.PushLog;

abstract class PushHandler {

    public abstract String getName();

    abstract boolean isSupported();
    abstract void register2(Context context, PushRequest request);
    abstract String[] getProcessNames();

    /**
     * Static, so it is shared by every handler instance; it is only ever set to true.
     */
    private static boolean activityHandled = false;

    void handle(HandlerChain chain, PushRequest request) {
        if (isSupported()) {
            process(request);
        } else {
            chain.next(request);
        }
    }

    private void process(PushRequest request) {
        PushLog.info("PushChain", "{" + getName() + "} handle push inside.");

        String[] processes = getProcessNames();
        Context context = request.getContext();
        // Every path below ends in exactly one register2 call; they differ only in whether
        // activityHandled is set first.
        if (processes == null || processes.length == 0) {
            register2(context, request);
            return;
        }

        if (activityHandled) {
            register2(context, request);
            return;
        }

        if (!(context instanceof  Activity)) {
            register2(context, request);
            return;
        }

        activityHandled = true;

        register2(context, request);
    }

}

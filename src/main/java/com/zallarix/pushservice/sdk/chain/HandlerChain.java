/*
 * Runs push handlers one at a time in list order until one reports support: index is the cursor
 * shared by start and next, and each handler calls back into next only when it is unsupported.
 */
package com.zallarix.pushservice.sdk.chain;

import com.zallarix.pushservice.sdk.util.PushLog;

import java.util.ArrayList;
import java.util.List;

public class HandlerChain {

    private List<PushHandler> handlers = new ArrayList<>();
    private int index = 0;

    /**
     * The list is copied into this chain's own list, and null gives an empty chain, which only
     * logs an error on start.
     */
    HandlerChain(List<PushHandler> handlers) {
        if (handlers != null) {
            this.handlers.addAll(handlers);
        }

        StringBuilder sb = new StringBuilder();
        for (PushHandler item : this.handlers) {
            sb.append(", ").append(item.getName());
        }
        PushLog.info("PushChain", "create handler chain, [" + sb.toString() + "]");
    }

    void start(PushRequest request) {
        // Resetting the cursor lets the same chain be started again from its first handler.
        index = 0;
        next(request);
    }

    void next(PushRequest request) {
        if (index < handlers.size()) {
            PushHandler handler = handlers.get(index++);
            handler.handle(this, request);
        } else {
            PushLog.error("PushChain", "no handler to handle push.");
        }
    }
}

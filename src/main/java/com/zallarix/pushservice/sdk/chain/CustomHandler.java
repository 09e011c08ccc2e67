/*
 * Fallback push handler that accepts every device: it sets the event handler start flag in the
 * shared push preferences and then asks the app's own push service to start through an intent.
 * PushRequest.Builder appends it at the end of the chain, so it runs when no vendor handler
 * earlier in the list reports support.
 */
package com.zallarix.pushservice.sdk.chain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zallarix.pushservice.sdk.shared.IntentSender;
import com.zallarix.pushservice.sdk.util.PushLog;

class CustomHandler extends PushHandler {

    private static final String LOG_TAG = "customPush";

    @Override
    public String getName() {
        return "custom";
    }

    @Override
    boolean isSupported() {
        // Always true, so HandlerChain.next is never called from this handler and the chain ends
        // here.
        return true;
    }

    @Override
    String[] getProcessNames() {
        return null;
    }

    @Override
    void register2(Context context, PushRequest request) {
        PushLog.info(LOG_TAG, "bindPushService, pkgName: " + context.getPackageName());

        // 打开EventHandler的启动开关
        SharedPreferences sharedPreference = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreference.edit();
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // this returns before the write is finished.
        editor.putBoolean("KEY_EVENT_HANDLER_START_FLAG", true).apply();

        // 在使用自定义推送通道的情形下，尝试调用IPC启动推送服务
        Intent intent = new Intent();
        intent.setAction("com.zallarix.pushservice.sdk.action.INVOKE_PUSH_SERVICE");
        // setPackage limits the intent to components of this app, and the package name is also
        // passed as an extra for the receiver.
        intent.setPackage(context.getPackageName());
        intent.putExtra("BIND_APPLICATION_PACKAGE_NAME", context.getPackageName());
        IntentSender.send(context, intent);
    }
}

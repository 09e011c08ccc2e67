/*
 * Entry point that stores the push configuration in the shared preferences file and then starts
 * the handler chain. The event handler class name, mix mode and debug flag are written before any
 * handler runs, and a change of debug flag is sent to the app's push service as a config intent.
 */
package com.zallarix.pushservice.sdk.chain;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zallarix.pushservice.sdk.PushEventHandler;
import com.zallarix.pushservice.sdk.global.GlobalConfig;
import com.zallarix.pushservice.sdk.shared.IntentSender;
import com.zallarix.pushservice.sdk.util.PushLog;

public class PushDispatcher {

	public static void dispatch(Class<? extends PushEventHandler> handlerClassName, PushRequest request) {
		PushLog.init(request.getContext());

		// Config is saved before the chain starts, so it is in place before any handler runs.
		saveConfig(request.getContext(), handlerClassName, request);

		// 启动推送链
		request.getChain().start(request);
	}

    private static void saveConfig(Context context, Class<? extends PushEventHandler> handlerClassName, PushRequest request) {
        SharedPreferences sharedPreference = context.getSharedPreferences("ZALLARIX_PUSH_STORAGE",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = sharedPreference.edit();

        // 存储事件处理器的类名称路径
        editor.putString("KEY_EVENT_HANDLER_CLASS_NAME", handlerClassName.getName());
        editor.putBoolean("KEY_EVENT_HANDLER_MIX", request.isMixMode());

        // 是否强制所有进程都同步
        editor.putBoolean("force_sync", true);

        // 是否打开MQTT日志
        editor.putBoolean("KEY_EVENT_MQTT_LOG", false);

        // Read before the write below so a change can be detected; with no stored value it
        // defaults to false, so a first run sends the config intent only when debug mode is on.
        boolean debugModeNow = sharedPreference.getBoolean("KEY_FLAG_OUT_TEST", false);
        boolean debugMode = request.isDebugMode();

        // commit synchronously writes every value put on this editor, not just the debug flag.
        editor.putBoolean("KEY_FLAG_OUT_TEST", request.isDebugMode()).commit();

        GlobalConfig.debugMode = request.isDebugMode();
        if (GlobalConfig.debugMode) {
            // This only switches debug logging on; a request with debug off leaves
            // PushLog.debugEnabled unchanged.
            PushLog.debugEnabled = true;
        }

        if (debugModeNow != debugMode) {
            Intent intent = new Intent("com.zallarix.pushservice.sdk.action.SERVICE_CONFIG");
            intent.setPackage(context.getPackageName());
            intent.putExtra("SERVICE_CONFIG_DEBUG_MODE", request.isDebugMode());
            IntentSender.send(context, intent);
        }
    }
}

/*
 * Forwards the boot-completed broadcast to PushServiceInvoker, but only when the device runs below
 * Android 8.0 or the app targets an SDK below it. Every other action is ignored.
 */
package com.zallarix.shenwu3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zallarix.pushservice.sdk.global.PushServiceInvoker;

public class DYBootBroadcastReceiver extends BroadcastReceiver {
	
	@Override
    public void onReceive(Context context, Intent intent) {
        int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || targetSdkVersion < Build.VERSION_CODES.O) {
			if (intent.getAction().equals(android.content.Intent.ACTION_BOOT_COMPLETED)) {
				new PushServiceInvoker().onReceive(context, intent);
			}
		}
    }
}

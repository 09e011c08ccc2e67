/*
 * Broadcasts an implicit intent that carries the given action and the extras copied from the
 * bundle, through the caller's context.
 */
package com.zallarix.lib.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 发送广播
 */
public class BroadcastSender
{
    public static void sendBroadcast(Context context, String actionName, Bundle args)
    {
        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.putExtras(args);
        context.sendBroadcast(intent);
    }
}

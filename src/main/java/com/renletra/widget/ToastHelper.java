/*
 * Reuses the single Toast created in the constructor and replaces its text on each showToast, so
 * repeated messages update one toast instead of queuing several.
 */
package com.renletra.widget;

import android.content.Context;
import android.widget.Toast;

import com.renletra.misc.SdkLog;

public class ToastHelper
{
    // 保存最后一次显示的tost
    Toast toast = null;
    long lastShowTime = 0;

    public ToastHelper(Context context)
    {
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public void showToast(String messgae)
    {
        // Every message is logged before it is shown.
        SdkLog.info("CCToast show " + messgae);
        long showTime = System.currentTimeMillis();

        // 直接替换掉原来的文字，这样只有一个toast view，不会造成多个toast view同时显示
        lastShowTime = System.currentTimeMillis();
        toast.setText(messgae);
        toast.show();
    }
}

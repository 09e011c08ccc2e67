/*
 * Shows short toasts through one shared Toast instance. The context comes from the
 * BitmapMemoryCache singleton. Later calls only replace the text and position of that same toast.
 */
package com.zallarix.lib.utils;

import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.zallarix.lib.cache.BitmapMemoryCache;
import com.zallarix.lib.showlargeimage.showimage.ImageUtils;

public class ToastUtils {
    private static Toast toast;
    /**
     * Computed once when the class loads. The default toast sits 50dp above the bottom.
     */
    private static int yOffset = ImageUtils.dpToPx(50.0F);
    private static int maxOffset = ImageUtils.dpToPx(100.0F);
    private static int[] location = new int[2];

    public static void showToast(String message) {
        showToastAt(message, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, yOffset);
    }

    /**
     * location here is a Gravity flag combination, and it hides the static array that has the same
     * name.
     */
    public static void showToastAt(String message, int location, int xOffset,
                                   int yOffset) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The toast is built on first use only. Later calls reuse it, so a new message replaces
        // one that is still showing.
        if (toast == null)
            toast = Toast.makeText(
                    BitmapMemoryCache.getInstance().getContext(), message,
                    Toast.LENGTH_SHORT);
        else
            toast.setText(message);
        toast.setGravity(location, xOffset, yOffset);
        toast.show();
    }

}

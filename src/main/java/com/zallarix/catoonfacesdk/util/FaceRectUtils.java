/*
 * Geometry and formatting helpers for face data. getBoundingRect turns an interleaved x,y point
 * array into its bounding Rect, expandFaceRect grows a face Rect into a larger crop clamped to the
 * bitmap, and formatFloats joins floats into a comma-separated string.
 */
package com.zallarix.catoonfacesdk.util;

import android.graphics.Rect;

public class FaceRectUtils {
    /**
     * Even indices are read as x and odd as y, with the bounds seeded from the first point. For
     * {10,20, 30,5} the result is left 10, top 5, right 30, bottom 20, each float truncated by the
     * int cast.
     */
    public static Rect getBoundingRect(float[] it) {
        if (it == null || it.length == 0) return null;
        float mostLeft = it[0];
        float mostRight = it[0];
        float mostTop = it[1];
        float mostBottom = it[1];
        for (int i = 0; i < it.length; i += 2) {
            if (it[i] < mostLeft) {
                mostLeft = it[i];
            }
            if (it[i] > mostRight) {
                mostRight = it[i];
            }
        }
        for (int i = 1; i < it.length; i += 2) {
            if (it[i] < mostTop) {
                mostTop = it[i];
            }
            if (it[i] > mostBottom) {
                mostBottom = it[i];
            }
        }
        return new Rect((int) mostLeft, (int) mostTop,
                (int) mostRight, (int) mostBottom);
    }


    public static Rect expandFaceRect(Rect faceRect, final int bitmapWidth, final int bitmapHeight) {
        int widths = faceRect.right - faceRect.left;
        int heights = faceRect.bottom - faceRect.top;
        SdkLog.info("GetFaceRectUtils", "faceRect left " + faceRect.left + " faceRect right " + faceRect.right + " faceRect top " + (faceRect.top) + " faceRect bottom " + (faceRect.bottom));
        SdkLog.info("GetFaceRectUtils", "detect face rect width is " + widths + " height " + heights + " bitmap width is " + bitmapWidth + " bitmap height is " + bitmapHeight);
        // Pads by the full width on both sides, by 1.2 heights above and by 0.8 heights below,
        // clamped to 0 and the bitmap size. A 100x100 face at (100,100) in a 400x400 bitmap gives
        // left 0, top 0 (from -20), right 300, bottom 280.
        int leftTest = (int) (widths * 1.0);

        int topTest = (int) (heights * 1.2);
        int bottomTest = (int) (heights * 0.8);
        int rightTest = leftTest;
        int newLeft = faceRect.left - leftTest < 0 ? 0 : faceRect.left - leftTest;
        int newRight = (faceRect.right + rightTest) > bitmapWidth ? bitmapWidth : (faceRect.right + rightTest);
        int newTop = faceRect.top - topTest < 0 ? 0 : faceRect.top - topTest;
        int newBottom = faceRect.bottom + bottomTest > bitmapHeight ? bitmapHeight : faceRect.bottom + bottomTest;
        Rect newRect = new Rect(newLeft, newTop, newRight, newBottom);
        return newRect;
    }

    /**
     * Returns null for null or empty input; {1.0f, 2.5f} gives "1.0,2.5" with no trailing comma.
     */
    public static String formatFloats(final float[] nFaceStates) {
        if (nFaceStates == null || nFaceStates.length == 0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < nFaceStates.length; i++) {
            buffer.append(nFaceStates[i]);
            if (i != nFaceStates.length - 1) {
                buffer.append(",");
            }
        }
        return buffer.toString();
    }
}

/*
 * Defines a single bitmap-to-bitmap transformation step that may throw any error.
 */
package zxing.more.imageprocess;

import android.graphics.Bitmap;

public interface ImageProcessor {

    Bitmap process(Bitmap img) throws Throwable;
}

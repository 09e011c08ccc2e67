/*
 * Scales a bitmap to a fixed target size with a scale matrix. It returns the input unchanged when
 * the target is unset or already matches.
 */
package zxing.more.imageprocess;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import zxing.util.Log;

public class ResizeImageProcessor implements ImageProcessor {

    /**
     * A zero or negative width or height turns process into a pass-through.
     */
    private int targetWidth = 0;
    private int targetHeight = 0;

    public ResizeImageProcessor(int width, int height) {
        targetWidth = width;
        targetHeight = height;
    }

    @Override
    public Bitmap process(Bitmap img) throws Throwable {
        if (targetWidth <= 0 || targetHeight <= 0) {
            return img;
        }
        Log.i("qrCodeScan", "resizeProcessor, src: [" + img.getWidth() + ", " + img.getHeight() + "], target: [" + targetWidth + ", " + targetHeight + "]");
        if (targetWidth == img.getWidth() && targetHeight == img.getHeight()) {
            return img;
        }
        int width = img.getWidth();
        int height = img.getHeight();

        // Each axis is scaled on its own, so aspect ratio is not kept; e.g. 200x100 to 100x100
        // gives scales 0.5 and 1.0.
        float widthScale = targetWidth / (float)width;
        float heightScale = targetHeight / (float)height;
        Log.i("qrCodeScan", "resizeProcessor, widthScale: " + widthScale + ", heightScale: " + heightScale);

        Matrix matrix = new Matrix();
        matrix.postScale(widthScale, heightScale);

        // Filtering is off, so no bilinear smoothing is applied; the source bitmap is passed in,
        // not modified.
        Bitmap resizedBm = Bitmap.createBitmap(img, 0, 0, width, height, matrix, false);

        if (resizedBm == null) {
            return img;
        } else {
            Log.i("qrCodeScan", "resizeProcessor, resizedBm, width: " + resizedBm.getWidth() + ", height: " + resizedBm.getHeight());
            return resizedBm;
        }
    }
}

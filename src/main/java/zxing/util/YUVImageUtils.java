package zxing.util;

import android.graphics.Bitmap;

/**
 * Conversions between bitmaps and camera (NV21) frames.
 */
public class YUVImageUtils {

    /**
     * The grey (Y) plane of a bitmap, width x height bytes, as a camera frame's first plane.
     */
    public static byte[] getBitmapYUVBytes(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] yPlane = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff;
            int g = (pixels[i] >> 8) & 0xff;
            int b = pixels[i] & 0xff;
            // BT.601 luma, as cameras write it
            int y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
            yPlane[i] = (byte) Math.max(0, Math.min(255, y));
        }
        return yPlane;
    }

    /**
     * Turns an NV21 frame a quarter clockwise; the result is height wide and width tall.
     */
    public static byte[] rotaYUVDegree90(byte[] data, int width, int height) {
        byte[] out = new byte[data.length];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = data[y * width + x];
            }
        }
        int frameSize = width * height;
        if (data.length < frameSize * 3 / 2) {
            return out;
        }
        // the interleaved V/U pairs, one per 2x2 block
        i = frameSize;
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = data[frameSize + y * width + x];
                out[i++] = data[frameSize + y * width + x + 1];
            }
        }
        return out;
    }
}

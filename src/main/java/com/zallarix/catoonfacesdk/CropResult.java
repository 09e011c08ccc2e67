/*
 * Bundles a bitmap, a file path and a float array of points given at construction; the path and
 * the bitmap can be read back through getters.
 */
package com.zallarix.catoonfacesdk;

import android.graphics.Bitmap;

public class CropResult {
    private String path;
    private Bitmap bitmap;
    private float[] points;

    public CropResult(Bitmap bitmap, String path, float[] points) {
        this.bitmap = bitmap;
        this.path = path;
        this.points = points;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}

/*
 * Binds to a native library loaded at class initialization and exposes its init, RGBA detection
 * and release calls.
 */
package com.zallarix.facedetect;

public class landmarks106 {
    static {
        System.loadLibrary("landmarks");
    }

    public native boolean InitDetect(String path);

    public native float[] DetectRGBA(byte[] s, int png_width, int png_height);

    public native boolean Release();
}

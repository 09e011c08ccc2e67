package com.zallarix;

/**
 * Java bindings to the native 'qr_code' library loaded below.
 */
public class qrdetect {

    // Used to load the 'qr_code' library on application startup.
    static {
        System.loadLibrary("qr_code");
    }

    /**
     * Native calls only resolve after the static block has loaded the library.
     */
    public native boolean Init(String model_path);

    public native float[] DetectNV21(byte[] data, int w, int h,
                                     int left, int top, int right, int bottom);

    public native boolean Release();

}

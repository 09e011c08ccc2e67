package zxing.core;

import android.graphics.Bitmap;

/**
 * Camera results. onProcess leaves the scan open until the passed IProcessCallback is answered.
 */
public interface ICameraCallback {


    /**
     * success get camera data
     * @param bitmap
     */
    void onSuccess(Bitmap bitmap);

    /**
     * camera data, but not success get final data
     * eg: scan fail
     */
    void onProcess(String codeType, IProcessCallback processCallback);

    /**
     * fail to get data or cancel
     */
    void onFail();

}

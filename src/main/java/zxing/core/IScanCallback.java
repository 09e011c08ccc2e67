package zxing.core;

/**
 * In QrCodeSDK.showQrCodeScanView, either callback is followed by destroying the scan view.
 */
public interface IScanCallback {


    /**
     * success get camera data
     * @param barCodeFormat
     * @param resultStr
     */
    void onSuccess(int barCodeFormat, String resultStr);

    /**
     * fail to get data or cancel
     */
    void onFail();

}

package zxing.core;

/**
 * The frame bytes come with their own width and height; size any decoding by those, not by the
 * view.
 */
public interface IScanAICallback {

    /**
     * call ai detect when qrcode detect fail
     */
    void onAIDetectFail(byte[] imageData, int imageWidth, int imageHeight);

}

package zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import zxing.view.ViewfinderView;

/**
 * What CaptureActivityHandler asks of the screen it decodes for. Its users name the same hooks
 * differently, so each concept has one name the handler calls (the first of each group) and the
 * other names hand on to it by default; a user overrides the name it knows.
 */
public interface DecodeCallback {

    // ---- the viewfinder drawn over the preview (may be null) ----
    default ViewfinderView getViewfinderView() {
        return getViewfinder();
    }

    default ViewfinderView getViewfinder() {
        return null;
    }

    /** Clears the last result from the viewfinder when decoding (re)starts. */
    default void resetViewfinder() {
        drawViewfinder();
    }

    default void drawViewfinder() {
        ViewfinderView viewfinder = getViewfinderView();
        if (viewfinder != null) {
            viewfinder.drawViewfinder();
        }
    }

    // ---- the handler decode results are sent to (null drops them) ----
    default Handler getCaptureHandler() {
        return getHandler();
    }

    default Handler getHandler() {
        return null;
    }

    // ---- a decoded code; runs on the main thread ----
    default void onDecodeResult(Result result, Bitmap barcode) {
        onDecoded(result, barcode);
    }

    default void onDecoded(Result result, Bitmap barcode) {
        handleDecode(result, barcode);
    }

    default void handleDecode(Result result, Bitmap barcode) {
    }

    /**
     * The finder patterns (at least three, in frame-crop coordinates) of a code that was seen but
     * not decoded, e.g. to zoom in on it. Runs on the decode thread; true means it acted on them.
     */
    default boolean adjustZoomForPoints(ResultPoint[] points) {
        return onPossibleResults(points);
    }

    default boolean onPossibleResults(ResultPoint[] points) {
        return handleResultPoints(points);
    }

    default boolean handleResultPoints(ResultPoint[] points) {
        return handlePatterns(points);
    }

    default boolean handlePatterns(ResultPoint[] points) {
        return false;
    }

    // ---- whether preview frames are decoded at all ----
    default boolean shouldDecodeFrame() {
        return isDecodeEnabled();
    }

    default boolean isDecodeEnabled() {
        return !isDecodePaused() && !isDecodeStopped();
    }

    default boolean isDecodePaused() {
        return false;
    }

    default boolean isDecodeStopped() {
        return false;
    }

    /** True when the framing rect must be worked out again before the next frame. */
    default boolean isFramingDirty() {
        return false;
    }

    default boolean isAutoFocusEnabled() {
        return true;
    }

    // ---- raw NV21 frames in which no code was decoded ----
    default boolean shouldDecodeAIFrame() {
        return !isBarcodeOnly();
    }

    /** True when only barcodes are wanted and raw frames need not be handed on. */
    default boolean isBarcodeOnly() {
        return false;
    }

    /** Runs on the decode thread; true means the frame was used. */
    default boolean onAIDetectFrame(byte[] nv21, int width, int height) {
        return onPreviewFrame(nv21, width, height);
    }

    default boolean onPreviewFrame(byte[] nv21, int width, int height) {
        return handlePreviewFrame(nv21, width, height);
    }

    default boolean handlePreviewFrame(byte[] nv21, int width, int height) {
        return false;
    }

    /** Decoding has stopped for good (the handler quit). */
    default void onQuit() {
    }
}

package zxing.decoding;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.detector.FinderPattern;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import zxing.camera.CameraManager;
import zxing.camera.YuvLuminanceSource;
import zxing.util.Log;
import zxing.util.YUVImageUtils;
import zxing.view.ViewfinderView;

/**
 * Drives a scan on the main thread: it asks CameraManager for one preview frame at a time, has a
 * decode thread look for a code inside the framing rect, and hands the outcome to the
 * DecodeCallback. The UI handler gets message 0 whenever the preview (re)starts.
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = "CaptureActivityHandler";

    public static final int RESTART_PREVIEW = 1009;
    private static final int DECODE = 1001;
    private static final int DECODE_SUCCEEDED = 1002;
    private static final int DECODE_FAILED = 1003;
    private static final int AUTO_FOCUS = 1004;
    private static final int QUIT = 1005;
    private static final String BARCODE_BITMAP = "barcode_bitmap";
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    private enum State {PREVIEW, SUCCESS, STOPPED, DONE}

    private final DecodeCallback callback;
    private final Handler uiHandler;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private State state;

    /**
     * @param formats      the formats to look for; null means all that zxing knows
     * @param characterSet the text encoding to assume; null lets zxing guess
     */
    public CaptureActivityHandler(DecodeCallback callback, Vector<BarcodeFormat> formats, String characterSet, Handler uiHandler) {
        super(Looper.getMainLooper());
        this.callback = callback;
        this.uiHandler = uiHandler;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new DecodeHandler(decodeThread.getLooper(), callback, formats, characterSet);
        state = State.SUCCESS;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case RESTART_PREVIEW:
                restartPreviewAndDecode();
                break;
            case AUTO_FOCUS:
                // Focus is asked for again each interval while the preview runs.
                if (state == State.PREVIEW && callback.isAutoFocusEnabled()) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS, AUTO_FOCUS_INTERVAL_MS);
                }
                break;
            case DECODE_SUCCEEDED:
                if (state == State.DONE) {
                    break;
                }
                state = State.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable(BARCODE_BITMAP);
                callback.onDecodeResult((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // Nothing found: the next frame is asked for.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                }
                break;
        }
    }

    /**
     * Starts the preview and decoding unless they already run; also after a success or a stop.
     */
    public void restartPreviewAndDecode() {
        if (state == State.PREVIEW || state == State.DONE) {
            return;
        }
        state = State.PREVIEW;
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
        if (callback.isAutoFocusEnabled()) {
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS, 0L);
        }
        callback.resetViewfinder();
        if (uiHandler != null) {
            uiHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Stops the preview and the decoding until restartPreviewAndDecode.
     */
    public void stopPreviewAndDecode() {
        if (state == State.DONE) {
            return;
        }
        state = State.STOPPED;
        CameraManager.get().stopPreview();
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    /**
     * Stops the preview and ends the decode thread, waiting briefly for it.
     */
    public void quit() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeHandler, QUIT).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
        callback.onQuit();
    }

    /**
     * Runs on the decode thread: one frame per DECODE message.
     */
    private static final class DecodeHandler extends Handler {
        private final DecodeCallback callback;
        private final MultiFormatReader reader = new MultiFormatReader();
        private final List<ResultPoint> points = new ArrayList<>();

        DecodeHandler(Looper looper, final DecodeCallback callback, Vector<BarcodeFormat> formats, String characterSet) {
            super(looper);
            this.callback = callback;
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            if (formats != null && !formats.isEmpty()) {
                hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            }
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
                @Override
                public void foundPossibleResultPoint(ResultPoint point) {
                    if (point instanceof FinderPattern) {
                        points.add(point);
                    }
                    ViewfinderView viewfinder = callback.getViewfinderView();
                    if (viewfinder != null) {
                        viewfinder.addPossibleResult(point);
                    }
                }
            });
            reader.setHints(hints);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == DECODE) {
                decode((byte[]) message.obj, message.arg1, message.arg2);
            } else if (message.what == QUIT) {
                getLooper().quit();
            }
        }

        private void decode(byte[] data, int width, int height) {
            Result result = null;
            Bitmap barcode = null;
            points.clear();
            try {
                if (data != null && callback.shouldDecodeFrame()) {
                    CameraManager manager = CameraManager.get();
                    if (callback.isFramingDirty()) {
                        manager.setFramingDirty(true);
                    }
                    // Frames come in the sensor's landscape orientation; a portrait view sees
                    // them turned a quarter clockwise, which is the space the framing rect is in.
                    byte[] frame = data;
                    int frameWidth = width;
                    int frameHeight = height;
                    if (manager.isPortrait() && width > height) {
                        frame = YUVImageUtils.rotaYUVDegree90(data, width, height);
                        frameWidth = height;
                        frameHeight = width;
                    }
                    Rect rect = manager.getFramingRectInPreview();
                    if (rect == null || !rect.intersect(0, 0, frameWidth, frameHeight)) {
                        rect = new Rect(0, 0, frameWidth, frameHeight);
                    }
                    YuvLuminanceSource source = new YuvLuminanceSource(frame, frameWidth, frameHeight,
                            rect.left, rect.top, rect.width(), rect.height());
                    try {
                        result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                        barcode = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                                source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                    } catch (ReaderException re) {
                        // nothing found in this frame
                    } finally {
                        reader.reset();
                    }
                    if (result == null && points.size() >= 3) {
                        callback.adjustZoomForPoints(points.toArray(new ResultPoint[0]));
                    }
                }
                if (result == null && data != null && callback.shouldDecodeAIFrame()) {
                    callback.onAIDetectFrame(data, width, height);
                }
            } catch (RuntimeException e) {
                // A fault in one frame must not end the decode thread.
                Log.e(TAG, "decode failed: " + e);
            }
            Handler target = callback.getCaptureHandler();
            if (target == null) {
                return;
            }
            if (result != null) {
                Message message = Message.obtain(target, DECODE_SUCCEEDED, result);
                Bundle bundle = new Bundle();
                bundle.putParcelable(BARCODE_BITMAP, barcode);
                message.setData(bundle);
                message.sendToTarget();
            } else {
                Message.obtain(target, DECODE_FAILED).sendToTarget();
            }
        }
    }
}

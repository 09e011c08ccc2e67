package zxing.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import zxing.helper.ImageStorage;
import zxing.util.Log;

/**
 * The one camera the scan and photo screens share: it opens and configures it, runs the preview,
 * hands single preview frames to the decoder and works out the framing rect, the part of the view
 * (and of the preview frame) where codes are looked for.
 */
public final class CameraManager {

    private static final String TAG = "CameraManager";

    private static CameraManager cameraManager;

    private final Context context;
    private Camera camera;
    /** 0 = back camera, 1 = front camera. */
    private int cameraId = 0;
    private boolean previewing;
    /** The preview size the camera took, kept so the decode thread need not ask the camera. */
    private Camera.Size previewSize;
    /** Size of the view the preview is shown in; the display size until set. */
    private Point viewResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;
    private boolean framingDirty = true;

    private Handler previewHandler;
    private int previewMessage;
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Handler handler = previewHandler;
            // One frame per request: the handler is dropped once served.
            previewHandler = null;
            Camera.Size size = getPreviewSize();
            if (handler != null && size != null) {
                handler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
            }
        }
    };

    private Handler autoFocusHandler;
    private int autoFocusMessage;
    private long autoFocusDelay;
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            Handler handler = autoFocusHandler;
            autoFocusHandler = null;
            if (handler != null) {
                handler.sendMessageDelayed(handler.obtainMessage(autoFocusMessage, success), autoFocusDelay);
            }
        }
    };

    public interface PhotoCallback {
        /**
         * @param jpegPath the photo, a temporary JPEG file; null when taking it failed
         * @param a        the photo's width over the preview's
         * @param b        the photo's height over the preview's
         */
        void onPhotoTaken(String jpegPath, float a, float b);
    }

    private CameraManager(Context context) {
        this.context = context;
    }

    /** Creates the shared instance unless there is one. */
    public static void init(Context context) {
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    /** Replaces the shared instance, releasing the old one's camera. */
    public static void reinit(Context context) {
        if (cameraManager != null) {
            cameraManager.release();
        }
        cameraManager = new CameraManager(context);
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Turns the preview so it stands upright in the activity's current rotation. */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        if (camera == null) {
            return;
        }
        camera.setDisplayOrientation(displayOrientation(activity.getWindowManager().getDefaultDisplay().getRotation(), cameraId));
    }

    private static int displayOrientation(int rotation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // the front camera's preview is mirrored
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        open(holder, windowManager.getDefaultDisplay().getRotation());
    }

    public void openDriverForActivity(Activity activity, SurfaceHolder holder) throws IOException {
        open(holder, activity.getWindowManager().getDefaultDisplay().getRotation());
    }

    private void open(SurfaceHolder holder, int rotation) throws IOException {
        if (camera == null) {
            camera = Camera.open(cameraId);
            if (camera == null) {
                throw new IOException("camera " + cameraId + " can't be opened");
            }
            configure(rotation);
            framingDirty = true;
        }
        camera.setPreviewDisplay(holder);
        startPreview();
    }

    /** Picks the preview size nearest the view's shape and turns the preview upright. */
    private void configure(int rotation) {
        Camera.Parameters parameters = camera.getParameters();
        Point view = getViewResolution();
        int longSide = Math.max(view.x, view.y);
        int shortSide = Math.min(view.x, view.y);
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null && !sizes.isEmpty()) {
            Camera.Size best = null;
            float bestScore = Float.MAX_VALUE;
            float viewRatio = longSide / (float) shortSide;
            for (Camera.Size size : sizes) {
                int sizeLong = Math.max(size.width, size.height);
                int sizeShort = Math.min(size.width, size.height);
                // the shape counts first, then how far the size is from the view's
                float score = Math.abs(sizeLong / (float) sizeShort - viewRatio) * 10000f
                        + Math.abs(sizeLong - longSide) + Math.abs(sizeShort - shortSide);
                if (score < bestScore) {
                    bestScore = score;
                    best = size;
                }
            }
            parameters.setPreviewSize(best.width, best.height);
        }
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "camera rejected the parameters: " + e);
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setDisplayOrientation(displayOrientation(rotation, cameraId));
    }

    public void release() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
        previewSize = null;
        previewHandler = null;
        autoFocusHandler = null;
        framingDirty = true;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
            // a frame asked for before (e.g. across a camera switch) is still owed
            if (previewHandler != null) {
                camera.setOneShotPreviewCallback(previewCallback);
            }
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame to handler as message what (arg1 width, arg2 height, obj NV21 bytes). */
    public void requestPreviewFrame(Handler handler, int what) {
        previewHandler = handler;
        previewMessage = what;
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /** Focuses once and then, after delayMillis, sends handler the message what. */
    public void requestAutoFocus(Handler handler, int what, long delayMillis) {
        if (camera == null || !previewing) {
            return;
        }
        autoFocusHandler = handler;
        autoFocusMessage = what;
        autoFocusDelay = delayMillis;
        try {
            camera.autoFocus(autoFocusCallback);
        } catch (RuntimeException e) {
            // Cameras without auto focus refuse the call.
            autoFocusHandler = null;
        }
    }

    public Camera getCamera() {
        return camera;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    /** Opens the other camera in place of this one and shows its preview in holder. */
    public void switchCamera(Activity activity, SurfaceHolder holder) throws IOException {
        if (Camera.getNumberOfCameras() < 2) {
            return;
        }
        Handler pending = previewHandler;
        release();
        previewHandler = pending;
        cameraId = cameraId == 0 ? 1 : 0;
        openDriverForActivity(activity, holder);
    }

    /**
     * Takes a photo and writes it to a JPEG file beside the crops. The callback runs on the
     * thread the camera was opened on; the preview goes on afterwards.
     */
    public void takePhoto(final PhotoCallback callback) {
        if (camera == null) {
            callback.onPhotoTaken(null, 0f, 0f);
            return;
        }
        final Camera.Size preview = getPreviewSize();
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                previewing = false;
                String path = new File(ImageStorage.getStorageDir(context), "photo_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    Log.e(TAG, "photo not saved: " + e);
                    path = null;
                }
                float widthRate = 1f;
                float heightRate = 1f;
                Camera.Size picture = camera.getParameters().getPictureSize();
                if (preview != null && picture != null && preview.width > 0 && preview.height > 0) {
                    widthRate = picture.width / (float) preview.width;
                    heightRate = picture.height / (float) preview.height;
                }
                startPreview();
                callback.onPhotoTaken(path, widthRate, heightRate);
            }
        });
    }

    /** The view size the framing rect is worked out from. */
    public void setCameraResolution(Point viewSize) {
        viewResolution = new Point(viewSize);
        framingDirty = true;
    }

    /** Marks the framing rects for working out again. */
    public void setFramingDirty(boolean dirty) {
        framingDirty = dirty;
    }

    /** The preview's long side over its short side, e.g. 1.777; 0 when no camera is open. */
    public float getPreviewAspectRatio() {
        Camera.Size size = getPreviewSize();
        if (size == null || size.width == 0 || size.height == 0) {
            return 0f;
        }
        return Math.max(size.width, size.height) / (float) Math.min(size.width, size.height);
    }

    public boolean isPortrait() {
        Point view = getViewResolution();
        return view.x < view.y;
    }

    /** The square, centred area of the view where codes are looked for, in view pixels. */
    public synchronized Rect getFramingRect() {
        if (framingDirty) {
            computeFraming();
        }
        return framingRect;
    }

    /** The framing rect in the preview frame, as the frame appears in the view (turned upright). */
    public synchronized Rect getFramingRectInPreview() {
        if (framingDirty) {
            computeFraming();
        }
        return framingRectInPreview == null ? null : new Rect(framingRectInPreview);
    }

    private void computeFraming() {
        Point view = getViewResolution();
        int side = Math.min(view.x, view.y) * 3 / 4;
        int left = (view.x - side) / 2;
        int top = (view.y - side) / 2;
        framingRect = new Rect(left, top, left + side, top + side);
        Camera.Size size = getPreviewSize();
        if (size == null) {
            framingRectInPreview = null;
            // worked out again once a camera is open
            return;
        }
        boolean turned = isPortrait() && size.width > size.height;
        int frameWidth = turned ? size.height : size.width;
        int frameHeight = turned ? size.width : size.height;
        framingRectInPreview = new Rect(framingRect.left * frameWidth / view.x, framingRect.top * frameHeight / view.y,
                framingRect.right * frameWidth / view.x, framingRect.bottom * frameHeight / view.y);
        framingDirty = false;
    }

    private Point getViewResolution() {
        if (viewResolution == null || viewResolution.x <= 0 || viewResolution.y <= 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return new Point(metrics.widthPixels, metrics.heightPixels);
        }
        return viewResolution;
    }

    private Camera.Size getPreviewSize() {
        return previewSize;
    }

    /** One zoom step in (pinch out) or out. */
    public void adjustZoom(boolean in) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        zoomTo(parameters.getZoom() + (in ? 1 : -1));
    }

    /** Sets the zoom index, kept within what the camera supports. */
    public void zoomTo(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        parameters.setZoom(Math.max(0, Math.min(zoom, parameters.getMaxZoom())));
        camera.setParameters(parameters);
    }
}

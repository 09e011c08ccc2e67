/*
 * Shows a live camera preview on a surface and forwards each preview frame to native engine code.
 * The constructor that takes a camera registers this view for its own surface events.
 * surfaceCreated binds the surface and starts the preview. surfaceChanged stops the preview, sets
 * the display orientation from the screen rotation and camera facing, then restarts it with
 * previewCallback installed. Each frame goes out as raw NV21, or, when imageType is 41, after
 * convertNv21ToRgb packs it into three bytes per pixel. The context must be an Activity, because
 * both orientation steps read the display rotation through it.
 */
package org.evtevel.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/*
 *
 * 界面层相机预览
 *
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Set only by the camera-taking constructor; surfaceChanged reads the surface from this field
     * rather than from its argument.
     */
    private SurfaceHolder holder;
    private Camera camera;
    private Context context;
    /**
     * Read on every frame: 41 selects conversion to packed colour bytes, and any other value
     * passes the NV21 data through unchanged.
     */
    private int imageType = 17; // 默认是NV21格式
    /**
     * Compared with CameraInfo.CAMERA_FACING_BACK only when the screen is at ROTATION_0, where a
     * value other than back gives orientation 0 instead of 270.
     */
    private int cameraScheme = 0; // 默认是后置

    public CameraPreview(Context context) {
        super(context);
    }

    /**
     * Registers this view for its own surface events, so the preview lifecycle below runs only for
     * views built with this constructor.
     */
    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        this.context = context;
        this.holder = getHolder();
        this.holder.addCallback(this);
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public void setCamera(Camera camera){
        this.camera = camera;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setCameraScheme(int cameraScheme){
        this.cameraScheme = cameraScheme;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Starts the preview without the frame callback; frames reach native code only after
            // surfaceChanged installs previewCallback.
            this.camera.setPreviewDisplay(holder);
            this.camera.startPreview();
        } catch (IOException e) {
            Log.d("rustApp", "Error setting camera preview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // With no surface there is nothing to attach the preview to, so the camera is left as it
        // is.
        if (this.holder.getSurface() == null) {
            return;
        }

        try {
            // Stopping first lets the orientation and display be changed; the exception is
            // swallowed because the preview may not be running yet.
            camera.stopPreview();
        } catch (Exception e) {
        }

        // 设置预览横竖屏
        // Camera.setDisplayOrientation的值，后置摄像头是为角度(顺时针旋转)，前置摄像头的值是 360- 角度
        final int screenRotation = ((Activity)this.context).getWindowManager().getDefaultDisplay().getRotation();
        // Trace: ROTATION_90 gives 0, ROTATION_180 gives 90 and ROTATION_270 gives 180; at
        // ROTATION_0 the back camera gets 270 and any other scheme gets 0. A rotation outside
        // these cases keeps 270.
        int rotation = 270;
        switch (screenRotation) {
            case Surface.ROTATION_0: {
                if (cameraScheme != Camera.CameraInfo.CAMERA_FACING_BACK)
                    rotation = 0;
                else
                    rotation = 270;
                break;
            }
            case Surface.ROTATION_90:
                rotation = 0;
                break;
            case Surface.ROTATION_180:
                rotation = 90;
                break;
            case Surface.ROTATION_270:
                rotation = 180;
                break;
        }
        this.camera.setDisplayOrientation(rotation);

        try {
            // Reattaches the holder and installs previewCallback before restarting, so every frame
            // after this point goes through onPreviewFrame.
            this.camera.setPreviewDisplay(this.holder);
            camera.setPreviewCallback(previewCallback);
            this.camera.startPreview();
        } catch (Exception e) {
            Cocos2dxHelper.nativeLogErrToEngine("Android: Error starting camera preview: " + e.getMessage());
        }
    }

    /*
     * 相机预览回调
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera){
            boolean isNv21 = true;
            byte[] outData = data;
            byte[] rgb = null;

            // Size and format are read from the camera's current parameters on every frame, so
            // they follow any parameter change.
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size previewSize = parameters.getPreviewSize();
            // Android的默认格式(NV21): YUV420 semi planner
            int imageFormat = parameters.getPreviewFormat();
            final int screenRotation = ((Activity)context).getWindowManager().getDefaultDisplay().getRotation();
            // Works out to (screenRotation + 3) % 4, since the Surface rotation constants are 0 to
            // 3: ROTATION_0 gives 3 and ROTATION_90 gives 0. Native code receives this index, not
            // degrees.
            int rotation = 3;
            switch (screenRotation) {
                case Surface.ROTATION_0: {
                    rotation = 3;
                    break;
                }
                case Surface.ROTATION_90:
                    rotation = 0;
                    break;
                case Surface.ROTATION_180:
                    rotation = 1;
                    break;
                case Surface.ROTATION_270:
                    rotation = 2;
                    break;
            }
            // Frames in any other format are sent untouched with isNv21 false and are never
            // converted, whatever imageType says.
            if (imageFormat != ImageFormat.NV21) {
                isNv21 = false;
                Cocos2dxHelper.nativeLogErrToEngine("Android: Camera Preview imageFormat is not NV21!");
                Cocos2dxHelper.nativeCameraPreviewCallback(isNv21, previewSize.width, previewSize.height, data, data.length, rotation);
                return;
            }

            // 41: 需要转换成RGB数据
            if (imageType == 41) {
                // Three bytes per pixel, so a 640x480 preview needs 921600 bytes; convertNv21ToRgb
                // writes every one of them.
                rgb = new byte[previewSize.width * previewSize.height * 3];
                convertNv21ToRgb(data, previewSize.width, previewSize.height, rgb, true); // android是BGR
                outData = rgb;
            }

            Cocos2dxHelper.nativeCameraPreviewCallback(isNv21, previewSize.width, previewSize.height, outData, outData.length, rotation);
        }
    };


    /*
     * 将NV21数据转换格式
     * Y        W*H
     *  VU      W*H/2
     */
    public void convertNv21ToRgb(byte[] src, int width, int height, byte[] des, boolean androidBgr) {
        // The Y plane fills bytes 0 to width*height-1, and the interleaved VU plane follows with
        // one V,U pair per 2x2 block of pixels. yp walks the Y plane and also indexes the output
        // pixel, so des must hold at least 3*width*height bytes.
        final int frameSize = width * height;

        int yp = 0;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++, yp++) {
                // Each pair of rows (j/2) shares one VU row, and i - i%2 rounds down to the even
                // column. Trace with width 4, height 2, i=3, j=1: 8 + 0 + 3 - 1 = 10, so V is byte
                // 10 and U is byte 11.
                int uvp = frameSize + j / 2 * width + i - i % 2;
                int y = (0xff & src[yp]);
                int v = (0xff & src[uvp]) - 128;
                int u = (0xff & src[uvp + 1]) - 128;

                // The integer factors are scaled by 256, so 351/256 is about 1.37. Trace y=100,
                // raw V 228 (v=100), u=0: r = (35100>>8) + 100 = 237, g = 100 - (17900>>8) = 31, b
                // = 100.
                int r = (v * 351 >> 8) + y;
                int g = y - (v * 179 + u * 86 >> 8);
                int b = y + (u * 443 >> 8);

                // Clamping keeps each channel in 0..255 before the byte cast; without it a value
                // such as 300 would wrap to 44.
                if (r > 255)
                    r = 255;
                else if (r < 0)
                    r = 0;
                if (g > 255)
                    g = 255;
                else if (g < 0)
                    g = 0;
                if (b > 255)
                    b = 255;
                else if (b < 0)
                    b = 0;

                // The frame callback always passes true, so its frames come out as B, G, R per
                // pixel.
                if (androidBgr) {
                    // BGR
                    des[3*yp + 0] = (byte)(b);
                    des[3*yp + 1] = (byte)(g);
                    des[3*yp + 2] = (byte)(r);
                } else {
                    // RGB
                    des[3*yp + 0] = (byte)(r);
                    des[3*yp + 1] = (byte)(g);
                    des[3*yp + 2] = (byte)(b);
                }

            }
        }
    }
}

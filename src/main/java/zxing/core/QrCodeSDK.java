/*
 * Static entry points that pass QR code creation to the generator and builder, and that start
 * scanning either as a separate activity or as a view placed into a caller's RelativeLayout. The
 * view-based methods create the view, hand it a callback and return it. Two of them wrap the
 * caller's callback so the view is destroyed once a final success or failure is reported, while
 * the no-interface scanner leaves teardown to the caller.
 */
package zxing.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import zxing.activity.ScanActivity;
import zxing.decorate.QrCodeBuilder;
import zxing.decorate.QrCodeOptions;
import zxing.more.CameraSetting;
import zxing.more.CameraView;
import zxing.util.Log;
import zxing.util.QrCodeGenerator;
import zxing.view.CaptureView;
import zxing.view.ScannerView;

public class QrCodeSDK {

    public static void setLogEnable(boolean enable){
        Log.setLogEnable(enable);
    }

    /**
     * Passes the arguments straight through, but the generator takes logo and errorRate before
     * size, so its argument order differs from this method's parameter order.
     */
    public static Bitmap createQrCode(String msg, int size, Bitmap logo, int errorRate, int margin, int filePaddingEx, ErrorCorrectionLevel level) {
        return QrCodeGenerator.createQrBitmap(msg, logo, errorRate, size, margin, filePaddingEx, level);
    }

    /**
     * 创建一个装饰后的二维码
     *
     * @param contents 生成二维码的原始文本
     * @param mWidth 生成的二维码的宽度
     * @param drawOptions 生成的二维码绘图参数
     * @param detectOptions 生成的二维码的识别码点选项
     * @param logoOptions 生成的二维码的logo选项
     * @param mErrorCorrectionLevel 生成二维码的 文本纠错能力
     * @return
     */
    public static Bitmap createDecorateQrCode(String contents, int mWidth,
                                              QrCodeOptions.DrawOptions drawOptions,
                                              QrCodeOptions.DetectOptions detectOptions,
                                              QrCodeOptions.LogoOptions logoOptions,
                                              ErrorCorrectionLevel mErrorCorrectionLevel) {
        // Null or empty text, or a width of zero or less, yields null without touching the
        // builder; an encoding failure is printed and also yields null, so callers must check for
        // null.
        if (contents == null || contents.length() <= 0 || mWidth <= 0) {
            return null;
        }

        try {
            return QrCodeBuilder.of(contents).setWidth(Integer.valueOf(mWidth)).setDrawOptions(drawOptions).setDetectOptions(detectOptions).setLogoOptions(logoOptions).setErrorCorrection(mErrorCorrectionLevel).build();
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The scan result comes back through the activity's onActivityResult under the given
     * requestCode.
     */
    public static void scanQrCode(Activity acy, int requestCode) {
        Intent intent = new Intent(acy, ScanActivity.class);
        acy.startActivityForResult(intent, requestCode);
    }

    public static CaptureView showQrCodeScanView(Activity activity, RelativeLayout topView, final IScanCallback scanCallback) {
        final CaptureView captureView = new CaptureView(activity);
        // The wrapper forwards to the caller's callback when there is one and then destroys the
        // view in either outcome, so each view serves a single scan.
        captureView.show(topView, new IScanCallback() {
            @Override
            public void onSuccess(int barCodeFormat, String resultStr) {
                if(scanCallback != null) {
                    scanCallback.onSuccess(barCodeFormat, resultStr);
                }
                captureView.destroy();
            }

            @Override
            public void onFail() {
                if(scanCallback != null) {
                    scanCallback.onFail();
                }
                captureView.destroy();
            }
        });
        return captureView;
    }

    /**
     * A null configs falls back to the ScannerView default constructor; the caller's callback is
     * passed unwrapped, so destroying this view is left to the caller.
     */
    public static ScannerView showQrCodeScanViewNoInterface(Activity activity, RelativeLayout topView, ViewConfigs configs, IScanCallback scanCallback) {
        ScannerView scannerView;
        if(configs == null) {
            scannerView = new ScannerView(activity);
        } else {
            scannerView = new ScannerView(activity, configs);
        }
        scannerView.show(topView, scanCallback);
        return scannerView;
    }



    public static CameraView showCameraView(Activity activity, RelativeLayout topView, CameraSetting cameraSetting, final ICameraCallback cameraCallback) {
        final CameraView cameraView = new CameraView(activity);
        cameraView.setCameraSetting(cameraSetting);
        cameraView.show(topView, new ICameraCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if(cameraCallback != null) {
                    cameraCallback.onSuccess(bitmap);
                }
                cameraView.destroy();
            }

            @Override
            public void onProcess(String codeType, IProcessCallback processCallback) {
                // Without a caller callback, processing is answered at once with
                // onProcessed(true), the signal to start the next scan, so the camera is not left
                // waiting for a reply that never comes.
                if(cameraCallback == null) {
                    processCallback.onProcessed(true);
                } else {
                    cameraCallback.onProcess(codeType, processCallback);
                }
            }

            @Override
            public void onFail() {
                if(cameraCallback != null) {
                    cameraCallback.onFail();
                }
                cameraView.destroy();
            }
        });
        return cameraView;
    }

    public static String getVersion() {
        return "5.1.4";
    }
}

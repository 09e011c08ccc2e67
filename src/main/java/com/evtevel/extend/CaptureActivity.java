/*
 * Hosts a QR code and barcode scanning screen. A scanner view is built inside a container layout
 * with custom overlay settings, and the activity registers itself as the scan callback. A decoded
 * result reaches onSuccess, which returns the type and text to the caller with RESULT_OK.
 * Cancelling goes through onFail, which returns RESULT_CANCELED. Lifecycle, activity-result and
 * permission-result events are forwarded to the scanner view, while the activity switches the
 * camera flash itself and tracks it in lightOn.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zallarix.shenwu3.R;

import zxing.camera.CameraManager;
import zxing.core.IScanCallback;
import zxing.core.PostHandler;
import zxing.core.QrCodeSDK;
import zxing.core.ViewConfigs;
import zxing.util.FlashUtils;
import zxing.view.ScannerView;

public class CaptureActivity extends Activity implements IScanCallback {
    /**
     * 扫描View
     */
    private ScannerView scannerView;
    /* 扫描View容器 */
    private RelativeLayout containerLayout;
    /* 扫描View下面"取消"按钮 */
    private Button cancelButton;
    /* 扫描view下面"相册"的布局 */
    private RelativeLayout albumLayout;
    /* 扫描view下面"开灯/关灯"的布局 */
    private RelativeLayout lightLayout;
    /* 开灯/关灯 提示tv */
    private TextView lightTextView;
    /* 扫描后回调 */
    private IScanCallback scanCallback;
    /* 灯光状态, 开启/关闭 */
    private boolean lightOn = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window feature is requested first because requestWindowFeature is rejected once
        // content has been set.
        setContentView(R.layout.activity_capture_new);

        // initScanner must run first, since it looks up the views that bindClickListeners attaches
        // listeners to.
        initScanner();
        bindClickListeners();
    }

    private void initScanner() {
        containerLayout = (RelativeLayout) findViewById(R.id.containerRl);
        cancelButton = (Button) findViewById(R.id.cancelBt);
        albumLayout = (RelativeLayout) findViewById(R.id.albumRl);
        lightLayout = (RelativeLayout) findViewById(R.id.lightRl);
        lightTextView = (TextView) findViewById(R.id.lightTv);

        // Overlay settings: red corner marks with height 60 and width 12, plus a scan tip placed
        // 90 from the bottom and a waiting hint shown while the camera loads.
        ViewConfigs configs = new ViewConfigs.Builder()
                .setCornerColor(Color.RED)
                .setCornerHeight(60)
                .setCornerWidth(12)
                .setShowTipsTv(true)
                .setShowWaitHintTv(true)
                .setTipsText("将二维码/条码放入框内，即可自动扫描")
                .setWaitHintText("摄像头加载中,请稍后...")
                .setTipsBottomMargin(90)
                .build();

        // The activity is its own callback, so a scan failure or a cancel ends up in onFail below,
        // which finishes the activity.
        scanCallback = this;
        // Every later use of scannerView is guarded by a null check.
        scannerView = QrCodeSDK.showQrCodeScanViewNoInterface(this, containerLayout, configs, scanCallback);
    }

    private void bindClickListeners() {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancelScan();
            }
        });

        // 打开相册并识别图片内容
        albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scannerView != null) {
                    scannerView.openAlbumRecognize();
                }
            }
        });

        // 切换灯光开启或关闭
        lightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (scannerView != null) {
                    // The state is flipped before the flash call and flipped back if the call
                    // reports failure, so lightOn follows the real flash state. For example, off
                    // plus a failed turnLightOn leaves it off.
                    lightOn = !lightOn;
                    boolean result;
                    if (lightOn) {
                        result = FlashUtils.turnLightOn(CameraManager.get().getCamera());
                    } else {
                        result = FlashUtils.turnLightOff(CameraManager.get().getCamera());
                    }
                    if (!result) {
                        lightOn = !lightOn;
                        Toast.makeText(CaptureActivity.this, "闪关灯设置失败", Toast.LENGTH_LONG).show();
                    }
                    // 重新设置tv显示内容
                    if (lightOn) {
                        lightTextView.setText("关灯");
                    } else {
                        lightTextView.setText("开灯");
                    }
                }
            }
        });
    }

    /**
     * 扫描失败, 反馈给回调
     */
    private void reportFailure() {
        // The callback is copied into a final local so the posted Runnable can capture it.
        final IScanCallback target = scanCallback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onFail();
                }
            }
        });
    }

    /**
     * 取消扫描
     */
    private void cancelScan() {
        // The failure report is posted before the pause, and both go through PostHandler rather
        // than running inline.
        reportFailure();
        // 暂停扫描View
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (scannerView != null) {
                    scannerView.onPause();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scannerView != null) {
            scannerView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scannerView != null) {
            scannerView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scannerView != null) {
            scannerView.destroy();
        }
    }

    @Override
    public void onSuccess(int type, String text) {
        // The caller reads the extras under the keys "type" and "result".
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("result", text);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFail() {
        // On cancel, the caller receives an Intent with no extras.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results such as the album pick started by openAlbumRecognize are handed to the scanner
        // view before the default handling runs.
        if (scannerView != null) {
            scannerView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (scannerView != null) {
            // Camera permission outcomes are passed on so the scanner view can react to them.
            scannerView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}

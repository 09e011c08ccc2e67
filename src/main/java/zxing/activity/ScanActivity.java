/*
 * Full-screen activity that hosts a CaptureView and returns its scan outcome to the caller. The
 * view is created in onCreate inside a RelativeLayout filling the window, receives the activity's
 * resume, pause, result and permission events, and is closed in onDestroy. On success the result
 * type and text go back with RESULT_OK; on failure the activity finishes with RESULT_CANCELED and
 * an empty Intent.
 */
package zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import zxing.core.IScanCallback;
import zxing.view.CaptureView;

public class ScanActivity extends Activity implements IScanCallback {

    // 相机视图显示
    private CaptureView captureView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除TitleBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 指定显示CameraView视图的主视图
        RelativeLayout layout = new RelativeLayout(this);

        // Set after requestWindowFeature, since window features cannot be requested once content
        // has been added.
        setContentView(layout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // 显示摄像头视图
        captureView = new CaptureView(this);

        // 指定父视图，并设置回调接口
        captureView.show(layout, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        captureView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 禁用摄像头
        captureView.onPause();
    }

    @Override
    protected void onDestroy() {

        // 关闭摄像头
        captureView.close();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (captureView != null) {
            captureView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (captureView != null) {
            captureView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /* 回调内容 */

    @Override
    public void onSuccess(int type, String result) {
        // Callers read the outcome from the extras under the keys "type" (an int) and "result" (a
        // String).
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("result", result);
        intent.putExtras(bundle);

        // The result must be set before finish() so that it is delivered along with the finishing
        // activity.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFail() {

        // An empty Intent is attached, so on failure callers get non-null data but no extras.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

}

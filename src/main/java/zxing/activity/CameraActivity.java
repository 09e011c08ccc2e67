/*
 * Full-screen activity that puts a SimpleCameraView into an empty RelativeLayout and acts as that
 * view's callback. onCreate builds the view, the lifecycle, activity-result and permission events
 * are passed on to it, and onDestroy closes it. Data handed to onProcess is accepted at once, a
 * produced bitmap ends the activity after a toast, and failure ends it with RESULT_CANCELED.
 */
package zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.Toast;

import zxing.core.ICameraCallback;
import zxing.core.IProcessCallback;
import zxing.more.SimpleCameraView;

public class CameraActivity extends Activity implements ICameraCallback {

    // 摄像头视图显示
    private SimpleCameraView cameraView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去除TitleBar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 指定显示CameraView视图的主视图
        RelativeLayout layout = new RelativeLayout(this);

        // Content is set only after the title feature request, because Android rejects window
        // feature requests once content has been added.
        setContentView(layout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));

        // 显示摄像头视图
        cameraView = new SimpleCameraView(this);

        // 指定父视图，并设置回调接口
        cameraView.show(layout, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        cameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 禁用摄像头
        cameraView.onPause();
    }

    @Override
    protected void onDestroy() {

        // 关闭摄像头
        cameraView.close();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The null check keeps the forward from failing when no view has been built.
        if (cameraView != null) {
            cameraView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (cameraView != null) {
            cameraView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /* 回调处理区位 */

    @Override
    public void onSuccess(Bitmap bm) {

        // No result is set here, so the caller receives the default RESULT_CANCELED with no data
        // even though a bitmap was produced.
        Toast.makeText(this, "Bm is created.", Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onProcess(String data, IProcessCallback callback) {

        // Every string passed in is approved immediately, without being inspected.
        callback.onProcessed(true);
    }

    @Override
    public void onFail() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

}

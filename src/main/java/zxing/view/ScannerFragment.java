/*
 * Hosts a ScannerView inside a support Fragment and forwards the fragment's lifecycle, permission
 * results and activity results to it. ViewConfigs travel through the fragment arguments under
 * "view_arguments" and are read in onCreate to pick the ScannerView constructor. The scan, AI and
 * log callbacks are stored by setters and handed over only in onCreateView, so they must be set
 * before the view is created. The remaining public methods delegate directly to the scanner.
 */
package zxing.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alexvasilkov.gestures.R;

import zxing.core.ILogCallback;
import zxing.core.IScanAICallback;
import zxing.core.IScanCallback;
import zxing.core.ViewConfigs;
import zxing.util.PermissionRequester;

/**
 * 扫描界面Fragment
 */
public class ScannerFragment extends Fragment {
    private PermissionRequester helper;

    /**
     * Saved in onAttach because onCreate needs it to build the ScannerView, and onAttach runs
     * before onCreate.
     */
    private Context context;
    private ScannerView scannerView;
    private IScanCallback scanCallback;
    private IScanAICallback scanAICallback;
    private ILogCallback logCallback;
    private ViewConfigs viewConfigs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Arguments are optional; without them viewConfigs stays null and the default
            // ScannerView is built.
            viewConfigs = (ViewConfigs) bundle.getSerializable("view_arguments");
        }
        if(viewConfigs != null){
            this.scannerView = new ScannerView(context, viewConfigs);
        }else {
            this.scannerView = new ScannerView(context);
        }
        helper = new PermissionRequester();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.layout_capture_fragment, null);

        // The stored callbacks are read only here, so setters called after the view exists do not
        // reach the scanner.
        scannerView.show(root, this.scanCallback);
        scannerView.setScanAICallback(this.scanAICallback);
        scannerView.setLogCallback(this.logCallback);
        return root;
    }

    public void setScanCallback(IScanCallback scanCallback) {
        this.scanCallback = scanCallback;
    }

    public void setScanAICallback(IScanAICallback scanAICallback) {
        this.scanAICallback = scanAICallback;
    }

    public void setLogCallback(ILogCallback callback){
        this.logCallback = callback;
    }

    /**
     * Replaces the whole argument bundle; it takes effect only if called before onCreate reads the
     * arguments.
     */
    public void setViewConfigs(ViewConfigs viewConfigs) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("view_arguments", viewConfigs);
        setArguments(bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        scannerView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        scannerView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        scannerView.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        scannerView.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        scannerView.onActivityResult(requestCode, resultCode, data);
    }

    public void openAlbumRecognize(){
        scannerView.openAlbumRecognize();
    }

    /**
     * 解码出图片二维码内容
     *
     * @param filePath 图片路径
     * @return 解码数据String类型
     */
    public static String decodeQRCodeImageInfo (String filePath) {
        return ScannerView.decodeQRCodeImageInfo(filePath);
    }

    public void restartPreviewAndDecode() {
        if (scannerView != null) {
            scannerView.restartPreviewAndDecode();
        }
    }

    public void stopDecode() {
        if (scannerView != null) {
            scannerView.stopDecode();
        }
    }

    public void restartDecode() {
        if (scannerView != null) {
            scannerView.restartDecode();
        }
    }

    /**
     * Unlike the decode methods above, these call the scanner without a null check and rely on
     * onCreate having run.
     */
    public void close() {
        scannerView.closeView();
    }

    public boolean flashLightOn() {
        return scannerView.flashLightOn();
    }

    public boolean flashLightOff() {
        return scannerView.flashLightOff();
    }
}

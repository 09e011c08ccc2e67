/*
 * Builds a full-screen scanning overlay in code and attaches it to a caller-supplied
 * RelativeLayout on demand. The root layout stacks a scanner container under a content layer that
 * holds a black title bar (title and cancel button) and a black bottom bar (album and flash
 * buttons). show() wraps the caller's callback, adds the root to the parent when needed and hands
 * the container and callback to ScannerView. Lifecycle, permission and activity-result events are
 * forwarded to ScannerView, and every path that leaves the screen ends in removeFromParent, which
 * clears the stored parent and callback.
 */
package zxing.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alexvasilkov.gestures.R;

import zxing.camera.CameraManager;
import zxing.core.IScanCallback;
import zxing.core.PostHandler;
import zxing.core.ViewConfigs;
import zxing.util.DisplayUtil;
import zxing.util.FlashUtils;

public class CaptureView {
    private ScannerView scannerView;
    private ViewConfigs configs;

    /**
     * view界面开关灯按钮绑定的状态
     */
    private boolean lightOn = false;

    /**
     * 所描Activity.
     * 注意：防止内存泄漏，需要在{@link #destroy()}方法中置空
     */
    private Activity activity;

    /**
     * 扫描界面需要加到的父View.
     */
    private RelativeLayout parentView = null;
    /**
     * The wrapper built in show() and passed to ScannerView; removeFromParent sets it back to
     * null, so a later notifyScanFail has nothing to report.
     */
    private IScanCallback callback = null;

    /**
     * 顶层内容View
     */
    private RelativeLayout rootLayout;

    /**
     * 顶部扫描内容View
     */
    private RelativeLayout contentLayout;

    /**
     * 扫描View容器
     */
    private RelativeLayout scannerContainer;

    /**
     * 标题栏View
     */
    private RelativeLayout titleBar;
    private TextView titleView;
    private Button cancelButton;

    /**
     * 底部按钮栏View
     */
    private LinearLayout bottomBar;
    /**
     * Clickable containers for the two bottom-bar buttons; layoutButtons fills them with text, or
     * with text plus an icon.
     */
    private RelativeLayout albumContainer;
    private RelativeLayout lightContainer;
    private TextView albumText = null;
    private TextView lightText = null;

    /**
     * initViews runs here with configs still null, so ScannerView is built with its no-config
     * constructor.
     */
    public CaptureView(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public CaptureView(Activity activity, ViewConfigs configs) {
        this.activity = activity;
        // configs must be set before initViews, because initViews reads it to choose the
        // ScannerView constructor.
        this.configs = configs;
        initViews();
    }

    /**
     * passCb is called through the wrapper without a null check, so it must be non-null once the
     * scanner reports a result.
     */
    public void show(RelativeLayout parentView, final IScanCallback passCb) {
        boolean needAdd;
        // If the overlay is already showing, it is re-added only when the parent changes. A
        // showing overlay with the same parent, or with no recorded parent, keeps its current
        // place.
        if (scannerView.isShown()) {
            if (this.parentView == null || this.parentView == parentView) {
                needAdd = false;
            } else {
                // notifyScanFail captures the old callback before hide clears it, so the previous
                // caller still gets onFail even though the callback field is replaced below.
                notifyScanFail();
                hide();
                needAdd = true;
            }
        } else {
            needAdd = true;
        }

        /*
         * 包装传入的回调
         */
        this.callback = new IScanCallback() {
            @Override
            public void onSuccess(int codeType, String content) {
                passCb.onSuccess(codeType, content);
            }

            @Override
            public void onFail() {
                passCb.onFail();
            }
        };

        // Recorded before addView so that a later removeFromParent knows which parent to detach
        // from.
        this.parentView = parentView;
        if (needAdd) {
            this.parentView.addView(rootLayout, new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (scannerView != null) {
            scannerView.attachView(scannerContainer, callback);
        }
    }

    /**
     * 关闭
     */
    public void close() {
        if (scannerView != null) {
            scannerView.closeView();
            removeFromParent();
        }
    }

    /**
     * 销毁相机
     */
    public void destroy() {
        if (scannerView != null) {
            scannerView.destroy();
            removeFromParent();
        }
        // 延迟置空Activity，防止内存泄漏
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                activity = null;
            }
        });
    }

    /**
     * 通知扫描失败
     */
    private void notifyScanFail() {
        //捕获回调
        final IScanCallback current = callback;
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onFail();
                }
            }
        });
    }

    /**
     * Order matters here: scannerContainer is added to the root before contentLayout.
     * RelativeLayout draws later children on top, so the bars overlay the camera area, and the
     * empty click listener makes the root consume taps that would otherwise reach views under it
     * in the parent.
     */
    private void initViews() {
        // 创建各种View
        rootLayout = new RelativeLayout(activity);
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {}
        });
        scannerContainer = new RelativeLayout(activity);
        scannerContainer.setId(4);
        RelativeLayout.LayoutParams scannerContainerParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        scannerContainerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootLayout.addView(scannerContainer, scannerContainerParam);


        contentLayout = new RelativeLayout(activity);
        // 标题栏
        titleBar = new RelativeLayout(activity);
        int titleBarHeight = DisplayUtil.dp2px(activity, 48);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, titleBarHeight);
        titleBar.setBackgroundColor(Color.BLACK);
        layoutParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // 标题栏-标题content
        titleView = new TextView(activity);
        titleView.setText(R.string.scan_title);
        titleView.setTextColor(0xFFFFFFFF);
        titleView.setTextSize(DisplayUtil.dp2px(activity, 8));
        RelativeLayout.LayoutParams titleParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleView, titleParam);
        // 标题栏-取消button
        cancelButton = new Button(activity);
        cancelButton.setText(R.string.scan_cancel);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setBackgroundDrawable(null);
        cancelButton.setTextSize(DisplayUtil.dp2px(activity, 5));
        RelativeLayout.LayoutParams cancelParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        cancelParam.addRule(RelativeLayout.CENTER_VERTICAL);
        cancelParam.rightMargin = DisplayUtil.dp2px(activity, 8);
        titleBar.addView(cancelButton, cancelParam);

        // 底部栏
        bottomBar = new LinearLayout(activity);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBaselineAligned(false);
        int bottomBarHeight = DisplayUtil.dp2px(activity, 58);
        RelativeLayout.LayoutParams bottomParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight);
        bottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setBackgroundColor(Color.BLACK);
        // 底部栏-相册button
        albumContainer = new RelativeLayout(activity);
        LinearLayout.LayoutParams albumParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Both containers carry weight 1, so the leftover width of the bar is shared equally
        // between the album and flash buttons.
        albumParam.weight = 1;
        albumText = new TextView(activity);
        // Ids 1 and 2 let layoutButtons place each icon with a RelativeLayout ABOVE rule relative
        // to its text.
        albumText.setId(1);
        albumText.setText(R.string.scan_album);
        albumText.setTextColor(Color.WHITE);
        // 底部栏-开灯button
        lightContainer = new RelativeLayout(activity);
        LinearLayout.LayoutParams lightParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        lightParam.weight = 1;
        lightText = new TextView(activity);
        lightText.setId(2);
        lightText.setText(R.string.scan_open_light);
        lightText.setTextColor(Color.WHITE);

        // The ScannerView must exist before bindListeners, because the album listener calls it.
        if(configs == null){
            this.scannerView = new ScannerView(activity);
        }else{
            this.scannerView = new ScannerView(activity, configs);
        }

        bindListeners();
        layoutButtons();
        bottomBar.addView(albumContainer, albumParam);
        bottomBar.addView(lightContainer, lightParam);

        contentLayout.addView(titleBar, layoutParam);
        contentLayout.addView(bottomBar, bottomParam);

        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.addView(contentLayout, contentParams);
    }

    private void bindListeners() {
        // 添加事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyScanFail();
                postClose();
            }
        });
        albumContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scannerView.openAlbumRecognize();
            }
        });
        lightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped first and flipped back if the flash call fails. For
                // example, with lightOn false a tap sets it true; if turnLightOn returns false it
                // returns to false and a toast is shown, so the label below always matches the
                // state that actually took effect.
                lightOn = !lightOn;
                boolean result;
                if (lightOn) {
                    result = FlashUtils.turnLightOn(CameraManager.get().getCamera());
                } else {
                    result = FlashUtils.turnLightOff(CameraManager.get().getCamera());
                }
                if (!result) {
                    lightOn = !lightOn;
                    Toast.makeText(activity, R.string.scan_set_light_fail, Toast.LENGTH_LONG).show();
                }
                if (lightOn) {
                    lightText.setText(R.string.scan_close_light);
                } else {
                    lightText.setText(R.string.scan_open_light);
                }
            }
        });
    }

    /**
     * 构建子栏布局
     */
    private void layoutButtons() {
        // getIdentifier returns 0 when no drawable with that name exists in the app package. The
        // icon layout is used only when both the "photo" and "light" drawables are found;
        // otherwise each text is simply centred.
        int albumId = activity.getResources().getIdentifier("photo", "drawable",
                activity.getPackageName());
        int lightId = activity.getResources().getIdentifier("light", "drawable",
                activity.getPackageName());
        if (albumId == 0 || lightId == 0) {
            // 文字居中
            RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout.LayoutParams aParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            aParam.addRule(RelativeLayout.CENTER_IN_PARENT);
            albumContainer.addView(albumText, aParam);
            lightContainer.addView(lightText, tParam);
        } else {
            // 文字在底部居中
            RelativeLayout.LayoutParams tParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            tParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            tParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout.LayoutParams aParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            aParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            aParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // 图片在文字的上方居中
            ImageView aImageView = new ImageView(activity);
            aImageView.setImageResource(albumId);
            RelativeLayout.LayoutParams aImageParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            aImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            aImageParam.addRule(RelativeLayout.ABOVE, albumText.getId());

            ImageView lImageView = new ImageView(activity);
            lImageView.setImageResource(lightId);
            RelativeLayout.LayoutParams lImageParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lImageParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lImageParam.addRule(RelativeLayout.ABOVE, lightText.getId());
            // Each text is added before its icon, which is positioned ABOVE the text's id inside
            // the same container.
            albumContainer.addView(albumText, aParam);
            albumContainer.addView(aImageView, aImageParam);
            lightContainer.addView(lightText, tParam);
            lightContainer.addView(lImageView, lImageParam);
        }
    }

    public void onResume() {
        if (scannerView != null) {
            scannerView.onResume();
        }
    }

    public void onPause() {
        if (scannerView != null) {
            scannerView.onPause();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (scannerView != null) {
            scannerView.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (scannerView != null) {
            scannerView.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * @return true 消耗返回键事件
     */
    @UiThread
    public boolean onBackKeyDown() {
        // The overlay is detached whatever ScannerView returns, so the back key always removes it
        // from the parent.
        if (scannerView != null) {
            boolean ret = scannerView.onBackKeyDown();
            removeFromParent();
            return ret;
        }
        return true;
    }

    /**
     * The removal is posted rather than run inline inside the cancel click; notifyScanFail has
     * already captured the callback synchronously before hide clears it.
     */
    private void postClose() {
        PostHandler.postEvent(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        });
    }

    /**
     * Pauses the scanner before detaching, unlike close and destroy, which call closeView or
     * destroy on ScannerView instead.
     */
    private void hide() {
        onPause();
        removeFromParent();
    }

    /**
     * Clearing parentView and callback is done even when nothing was attached, so later calls
     * start from a clean state.
     */
    private void removeFromParent() {
        if (parentView != null && rootLayout != null) {
            parentView.removeView(rootLayout);
        }
        parentView = null;
        callback = null;
    }
}

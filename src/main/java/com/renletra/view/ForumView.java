/*
 * Hosts a web page inside a RelativeLayout supplied by the caller, together with a native input
 * toolbar, a loading and retry cover, and a photo picker. The host calls onShow to inflate the
 * view and load the page. It must then forward activity results, permission results and the back
 * key to onActResultWebView, onRequestPermissionsResult and onBackKeyDown. Page script drives the
 * native side through the bridge objects registered in registerJsBridges, and native code answers
 * by calling the page functions replyc2web and paramc2web. Chosen or captured images live in the
 * shared ImageSelector held by AppState; they are encoded by BitmapCompressor, sent to the page
 * and then cleared.
 */
package com.renletra.view;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renletra.R;
import com.renletra.activity.ActivitySwitcher;
import com.renletra.activity.PhotoAlbumForResultActivity;
import com.renletra.emoji.EmojiPool;
import com.renletra.manager.ImageSelector;
import com.renletra.misc.AlbumManager;
import com.renletra.misc.BitmapCompressor;
import com.renletra.misc.LogSettings;
import com.zallarix.albumvideoclipsdk.AlbumFileProvider;
import com.renletra.misc.OnWebCallBack;
import com.renletra.misc.OnWebViewCloseCallBack;
import zxing.util.PermissionRequester;
import com.renletra.misc.ScreenUtil;
import com.renletra.misc.SdkLog;
import com.renletra.misc.SdkWebViewClient;
import com.renletra.misc.UriResolver;
import com.renletra.obj.ImageItem;
import com.renletra.state.AppState;
import com.renletra.widget.CCResizeLayout;
import com.renletra.widget.FileChooseMenu;
import com.renletra.widget.JSKit;
import com.renletra.widget.PhotoChannelMenu;
import com.renletra.widget.ResizeCallBack;
import com.renletra.widget.bar.InputToolBar;
import com.renletra.widget.bar.PageHeadBar;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plain object, not a View subclass. It owns the inflated root view and removes it from the
 * container in closeView.
 */
public class ForumView {

    private static final String TAG = "ForumView";
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_URL = "key_url";
    public static final String KEY_ENTER_PATTERN = "key_enter";
    public static final String KEY_HEAD_BAR = "key_head";
    public static final String KEY_PHOTO = "key_photo";
    /**
     * Request codes passed to startActivityForResult and matched in onActResultWebView. The host
     * activity must forward its results with the same codes, or none of these flows completes.
     * Code 3 only refreshes the toolbar preview, and code 4 is the album screen opened by
     * photoselectweb2c.
     */
    public static final int GET_IMAGE_VIA_CAMERA = 1;
    public static final int FILE_CHOOSE_RESULT_CODE = 2;
    public static final int FILE_CHOOSE_INNER_CODE = 3;
    public static final int FILE_CHOOSE_REPLY_CODE = 4;

    /**
     * Page function that receives the input bar height from sendInputBarHeight.
     */
    public static final String FUNCTION_PARAM_TO_WEB = "paramc2web";

    /**
     * Page function that receives the JSON reply of typed text and encoded images, sent from
     * sendMsgToWeb and from the FILE_CHOOSE_REPLY_CODE result.
     */
    public static final String FUNCTION_REPLY_TO_WEB = "replyc2web";

    /**
     * Loading cover mode. With 0, the cover is hidden once a page finishes and is never shown
     * again by later navigations. Any other value makes onPageStarted show it on every load.
     */
    private int pattern = 0;

    private String initialUrl = null;
    private WebView webView;
    private String sourceUrl = null;
    /**
     * Latest address reported by the navigation callbacks; createView seeds it from sourceUrl
     * before the first load.
     */
    private String currentUrl;
    private RelativeLayout loadingBar;
    private RelativeLayout container;

    // 用于表示布局加载页的控件
    private ImageView loadingBack;
    private ImageView loadingClose;
    private TextView refreshText;

    // 输入工具条控件
    private InputToolBar inputTool = null;
    private PhotoChannelMenu photoChannelMenu;
    /**
     * Created in createView. Its callbacks only fire if the host forwards
     * onRequestPermissionsResult to this view.
     */
    private PermissionRequester permissionHelper;

    // 拍照生成的文件的地址路径
    private String cameraPath = "";

    private View rootView;

    private CCResizeLayout ccResizeLayout;

    /**
     * Built by initAnimations, which runs after the first dismissInputTool call in createView, so
     * that first call receives a null dismiss animation.
     */
    private TranslateAnimation showAnimation = null;
    private TranslateAnimation dismissAnimation = null;

    private PageHeadBar pageHeadBar;

    private Activity activity;

    private boolean loadingHidden = false;

    // 是否显示标题栏
    private boolean showNavbar = false;

    private ProgressBar loadingProgressBar;

    private RelativeLayout refreshLayout;

    private EmojiPool webSdk;

    // ActionSheet
    private FileChooseMenu fileChooseMenu;
    // ProgressBar
    private ProgressBar progressBar;

    // 调用相册和照相，选择图片
    private ValueCallback<Uri> uploadMessage = null;
    /**
     * Pending file-input callbacks from the page: uploadMessage for the older openFileChooser
     * path, and this one for onShowFileChooser. Each is answered once and then set to null. While
     * this one is set, onActResultWebView hands every result to handleUploadAboveLollipop first.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL = null;

    /**
     * Single worker thread, so toolbar replies are encoded and sent one at a time, in order, away
     * from the UI thread.
     */
    private ExecutorService executor;

    /**
     * Set by the delayed error handler and cleared by onPageStarted. While it is true,
     * onPageFinished and onProgressChanged do not hide the loading cover.
     */
    private boolean loadFailed = false;

    /**
     * Prefix that makes loadUrl run script in the current page instead of navigating.
     */
    public static final String JS_PRE = "javascript:";

    /**
     * Only stores the normalised address; nothing is created or loaded until onShow.
     */
    public ForumView(String data) {
        setSourceUrl(data);
    }

    /**
     * The callback is stored statically in AppState, so it outlives this instance. closeView runs
     * it and then resets AppState.
     */
    public void setOnWebViewCloseCallback(OnWebViewCloseCallBack callback) {
        AppState.setCloseCallBack(callback);
    }

    public void setPattern(int ptn) {
        this.pattern = ptn;
        SdkLog.debug(TAG, "WithInputToolWebActivity setPattern:" + this.pattern);
    }

    /**
     * Flips a static flag in LogSettings, so it changes SdkLog output for the whole process, not
     * just this view.
     */
    public void isLog(boolean isDebug) {
        LogSettings.debugEnabled = isDebug;
    }

    /**
     * Builds the view and starts loading right away, then measures the container on its first draw
     * and passes that size to ScreenUtil. The listener removes itself before reading the size so
     * it runs once, and returning true lets that draw proceed. Returns null and does nothing if
     * either argument is null.
     */
    public View onShow(Activity act, RelativeLayout container) {
        if (act != null && container != null) {
            container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    container.getViewTreeObserver().removeOnPreDrawListener(this);
                    int width = container.getWidth();
                    int height = container.getHeight();
                    ScreenUtil.init(act, width, height);
                    return true;
                }
            });
            return createView(act, container);
        }
        return null;
    }

    /**
     * Variant for callers that already know the size: ScreenUtil is initialised before the view is
     * built instead of after the first draw.
     */
    public View onShow(Activity act, RelativeLayout container, int screenWidth, int screenHeight) {
        if (act != null && container != null) {
            ScreenUtil.init(act, screenWidth, screenHeight);
            return createView(act, container);
        }
        return null;

    }

    /**
     * Wires the screen in a fixed order: bind views, configure the WebView, register the JS
     * bridges, start loading, build the input toolbar, then attach the root view. Bridges are
     * added before loadUrl so the first page can see them. dismissInputTool must come after the
     * toolbar exists. Animations and header listeners are set last.
     */
    private View createView(Activity act, RelativeLayout container) {
        activity = act;
        this.container = container;
        // A fresh single-thread executor for each shown view; toolbar replies are queued on it.
        executor = Executors.newSingleThreadExecutor();
        AppState.getInstance().enabled = true;
        permissionHelper = new PermissionRequester();
        webSdk = EmojiPool.getInstance(activity);
        rootView = View.inflate(activity, R.layout.sdk_activity_web_withinput, null);
        pageHeadBar = (PageHeadBar) rootView.findViewById(R.id.page_head_bar);
        loadingBar = (RelativeLayout) rootView.findViewById(R.id.loading_bar);
        loadingBack = (ImageView) rootView.findViewById(R.id.loading_back);
        loadingClose = (ImageView) rootView.findViewById(R.id.loading_close);
        // showNavbar starts false, so the header stays hidden until a newswitchweb2c call asks for
        // it.
        pageHeadBar.setVisibility(showNavbar ? View.VISIBLE : View.GONE);
        loadingProgressBar = (ProgressBar) rootView.findViewById(R.id.loading_progressbar);
        refreshLayout = (RelativeLayout) rootView.findViewById(R.id.rl_refresh);
        refreshText = (TextView) rootView.findViewById(R.id.tv_refresh);
        refreshLayout.setVisibility(View.GONE);
        // The retry text is wrapped in <u> so that Html.fromHtml renders it underlined, like a
        // link.
        refreshText.setText(Html.fromHtml("<u>" + activity.getString(R.string.web_sdk_click_to_retry) + "</u>"));

        webView = (WebView) rootView.findViewById(R.id.webbroswer);

        // 进行WebView的配置
        MyWebViewClient webViewClient = new MyWebViewClient(webView);
        // The custom clients route load, error and file-chooser events back into this object's
        // views and pending callbacks.
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new MyWebChromeClient());

        WebSettings webSettings = webView.getSettings();

        // 设置保存相关数据
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);

        // 支持JavaScript代码
        webSettings.setJavaScriptEnabled(true);

        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        // 调整图片至适合webView的大小
        webSettings.setUseWideViewPort(true);
        // 缩放至屏幕的大小
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setLoadsImagesAutomatically(true);

        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 设置支持数据库（webstorage对象）
        webSettings.setDatabaseEnabled(true);

        // 设置支持DomStroage对象（localStorage和sessionStorage对象）
        webSettings.setDomStorageEnabled(true);

        webSettings.setAppCachePath(activity.getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        // Application cache limit: 1024 * 1024 * 100 = 104,857,600 bytes, stored under the
        // activity's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 100);
        webSettings.setAllowFileAccess(true);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Appends a fixed token to the platform's default user agent rather than replacing it.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " DyMessenger/1.3");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, compatibility mode lets an https page load some plain http subresources
            // that strict mode would block.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 注册js桥接
        registerJsBridges();

        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.GONE);

        // The first load uses sourceUrl as normalised by setSourceUrl; the JS bridges registered
        // just above are already visible to this page.
        currentUrl = sourceUrl;
        SdkLog.debug(TAG, "WithInputToolWebActivity loadUrl:" + currentUrl);
        webView.loadUrl(currentUrl);

        // init views and layouts
        ccResizeLayout = (CCResizeLayout) rootView.findViewById(R.id.webbroswer_view);
        // Typed replies go to the executor because sendMsgToWeb decodes and encodes every chosen
        // image. It posts the final script back to the UI thread itself.
        inputTool = new InputToolBar(activity, rootView, ccResizeLayout, new InputToolBar.ReplyCallBack() {
            @Override
            public void onReply(final String mag) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendMsgToWeb(mag);
                    }
                });

            }
        }, new PhotoChannelMenu.PathCallback() {
            @Override
            public void onPathReady(String path) {
                SdkLog.info("photoChannelMenu " + path);
                // The photo menu reports where a photo will be saved. From API 29 this is a
                // MediaStore Uri string kept in tempPhotoUriString; before that it is a file path
                // kept in cameraPath. onActResultWebView reads whichever field matches the running
                // version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    tempPhotoUriString = path;
                } else {
                    setTmpTakePhotoName(path);
                }
            }
        });

        // When the keyboard resizes the layout, the toolbar is laid out again through post, so it
        // measures the new size rather than the old one.
        ccResizeLayout.setCCResizeLayoutCallBack(new ResizeCallBack() {
            @Override
            public void onResize(boolean changed, int h) {
                if (inputTool.isSoftInputVisible()) {
                    ccResizeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            inputTool.adjustLayout();
                        }
                    });
                }
            }
        });
        // Retry reloads the original sourceUrl, even when the failure happened on a later page.
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.loadUrl(sourceUrl);
            }
        });
        // The toolbar starts hidden; the page shows it later through replyweb2c or
        // replywithparamweb2c.
        dismissInputTool();
        this.container.addView(rootView);
        initAnimations();
        bindHeadBarListeners();
        return rootView;
    }

    /**
     * Uses the given title or, when that is null, the WebView's own title. Empty titles,
     * about:blank and address-like titles are dropped, so the header keeps its last real title.
     */
    private void updateTitle(String title) {
        if (title == null) {
            title = webView.getTitle();
        }
        // The pattern needs text, a dot, more text, a slash and more text. So "host.org/page" is
        // skipped, while "Forum home" is shown.
        if (title == null || title.length() == 0 || title.equals("about:blank") || title.matches("[\\s\\S]+\\.[\\s\\S]+\\/[\\s\\S]+")) {
            return;
        }
        pageHeadBar.setTitle(title);
    }

    /**
     * The header's close-all button finishes every activity on AppState's stack. The header back
     * button and the cover's close button remove only this view. The cover's back button tries web
     * history first.
     */
    private void bindHeadBarListeners() {
        // 关闭所有页面
        pageHeadBar.setRightBtnOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppState.getInstance().getActivityStack().finishAll();
            }
        });

        // 关闭当前页面
        pageHeadBar.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });
        loadingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back in web history when it can, and closes the view only when there is
                // nothing to go back to.
                if (!goBackWebView()) {
                    closeView();
                }
            }
        });
        loadingClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeView();
            }
        });


    }

    public void setSourceUrl(String url) {
        sourceUrl = url;
        if (sourceUrl == null) sourceUrl = "";
        sourceUrl = sourceUrl.trim();
        sourceUrl = ensureScheme(sourceUrl);
    }

    public boolean closeForumView() {
        return closeView();
    }

    /**
     * Removes the root view at most once. The first call returns true and nulls rootView; later
     * calls return false. The close callback runs, and AppState is reset, only when a callback was
     * registered.
     */
    private boolean closeView() {
        if (rootView != null) {
            container.removeView(rootView);
            rootView = null;
            if (AppState.getCloseCallBack() != null) {
                AppState.getCloseCallBack().callBack();
                AppState.getInstance().reset();
            }
            return true;
        }
        return false;
    }

    /**
     * 调用webView返回操作
     */
    private boolean goBackWebView() {
        // Returns true when it consumed the action by going back in history. In that case it hides
        // the toolbar, which belonged to the page being left. False tells the caller to close the
        // view instead.
        SdkLog.debug(TAG, "onWebViewBack: canGoBack=" + webView.canGoBack());
        if (webView.canGoBack()) {
            webView.goBack();
            dismissInputTool();
            return true;
        } else {
            return false;
        }
    }

    private String ensureScheme(String url) {
        if (url == null) url = "";
        String scheme = null;
        try {
            scheme = new URI(url).getScheme();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(scheme)) {
            url = "http://" + url;
        }
        return url;
    }

    /**
     * Accepts only http and https, ignoring case and after trimming. Null, relative addresses and
     * other schemes give false.
     */
    private boolean isWebUrl(String url) {
        if (url == null) return false;
        String scheme = Uri.parse(url.trim()).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private String digitsOnly(String url) {
        String sampleDecoded = Pattern.compile("[^0-9]").matcher(url).replaceAll("");
        return sampleDecoded.trim();
    }

    /**
     * 完成处理接受系统返回结果
     */
    public boolean onActResultWebView(int requestCode, int resultCode, Intent data) {
        // Routes a forwarded activity result by its request code. Web file-input requests are
        // answered through uploadMessage, toolbar camera shots go into the shared ImageSelector,
        // and album replies are encoded and sent to the page. The method returns false for unknown
        // codes, for the album reply, for a cancelled shot on API 29+, and for gallery results
        // with no pending callback.
        Uri realPath = null;
        SdkLog.info(TAG, "onActResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + (data == null ? "null" : (data.getData() + ", SDK=" + Build.VERSION.SDK_INT)) + ", handleMsg=" + uploadMessage
                + ", cameraPath=" + this.cameraPath);

        // A pending onShowFileChooser callback takes priority: while it is set, every result goes
        // to handleUploadAboveLollipop, whatever its code.
        if (uploadMessageAboveL != null) {
            return handleUploadAboveLollipop(requestCode, resultCode, data);
        } else {
            SdkLog.info(TAG, "mUploadMessageAboveL is null");
        }
        switch (requestCode) {
            case FILE_CHOOSE_RESULT_CODE:
            // 65537 is handled exactly like FILE_CHOOSE_RESULT_CODE, as 65538 is below like
            // GET_IMAGE_VIA_CAMERA.
            case 65537:
                // 选取本地图片返回
                if (uploadMessage == null) {
                    return false;
                }

                // A cancelled pick, or one without data, still answers the callback with null, so
                // it is always answered exactly once.
                if (data != null && resultCode == Activity.RESULT_OK) {
                    Uri localUri = data.getData();
                    SdkLog.info(TAG, "StartsWith:" + (localUri != null && localUri.toString().startsWith("content://")));
                    if (localUri != null && localUri.toString().startsWith("content://")) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            localUri = UriResolver.resolve(activity, localUri);
                        } else {
                            localUri = UriResolver.resolve(activity, localUri);
                        }
                        SdkLog.info(TAG, localUri.toString());
                    }
                    uploadMessage.onReceiveValue(localUri);
                } else {
                    // 用户未选择任何内容
                    uploadMessage.onReceiveValue(realPath);
                }
                // Cleared after its one answer, so a repeated result for this code returns false.
                uploadMessage = null;
                return true;

            case GET_IMAGE_VIA_CAMERA:
            case 65538:
                // 拍照返回
                if ((resultCode != Activity.RESULT_OK) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)) {
                    // On API 29+, a cancelled shot deletes the MediaStore entry recorded in
                    // tempPhotoUriString and returns false without touching any callback.
                    if (!TextUtils.isEmpty(tempPhotoUriString)) {
                        Uri delUri = Uri.parse(tempPhotoUriString);
                        if (delUri != null) {
                            activity.getContentResolver().delete(delUri, null, null);
                        }
                    }
                    return false;
                }
                // With no pending web callback, the shot was taken for the input toolbar. It is
                // wrapped in an ImageItem, added to and saved in the shared ImageSelector, and
                // shown in the toolbar's photo preview.
                if (uploadMessage == null) {
                    // On API 29+, the id is the trailing digits of the content Uri, the Uri string
                    // also serves as the path, and cameraPath is kept as the thumbnail path.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        String imageId = digitsOnly(tempPhotoUriString);
                        SdkLog.info("imageId is " + imageId + " mTempTakePhotoUriString " + tempPhotoUriString);
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImageId(imageId);
                        imageItem.setImageUri(Uri.parse(tempPhotoUriString));
                        imageItem.setImagePath(tempPhotoUriString);
                        imageItem.setDateAdded("");
                        imageItem.setThumbnailPath(cameraPath);
                        imageItem.setModifiedTime(0);
                        AppState.getInstance().getImageSelector().select(imageItem);
                        AppState.getInstance().getImageSelector().saveSelection();
                        SdkLog.debug(TAG, "SIZE=" + AppState.getInstance().getImageSelector().getSelectedCount());
                        inputTool.showPhotoPrepare();

                    } else {
                        // Before API 29, the file path is both the id and the path, and nothing is
                        // added if the camera did not write the file.
                        File tmp = new File(cameraPath);
                        if (tmp.exists()) {
                            String imageId = cameraPath;
                            SdkLog.info("imageId is " + imageId);
                            ImageItem imageItem = new ImageItem();
                            imageItem.setImageId(imageId);
                            imageItem.setImageUri(null);
                            imageItem.setImagePath(cameraPath);
                            imageItem.setDateAdded("");
                            imageItem.setThumbnailPath(cameraPath);
                            imageItem.setModifiedTime(0);
                            AppState.getInstance().getImageSelector().select(imageItem);
                            AppState.getInstance().getImageSelector().saveSelection();
                            SdkLog.debug(TAG, "SIZE=" + AppState.getInstance().getImageSelector().getSelectedCount());
                            inputTool.showPhotoPrepare();
                        }
                    }
                    // Returns true for the toolbar path even when nothing was added, for example
                    // after a cancelled shot before API 29.
                    return true;
                }
                if (resultCode == Activity.RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        realPath = Uri.parse(tempPhotoUriString);
                    } else {
                        File tmp = new File(cameraPath);
                        if (tmp.exists()) {
                            realPath = Uri.parse("file://" + cameraPath);
                            SdkLog.info(TAG, realPath.toString());
                        }
                    }
                }
                // cameraPath is cleared before the callback is answered, so the next shot needs a
                // new path from activateCamera or the photo menu.
                cameraPath = null;
                uploadMessage.onReceiveValue(realPath);
                uploadMessage = null;
                return true;
            // Only refreshes the toolbar's photo preview; the selection is already in the shared
            // ImageSelector.
            case FILE_CHOOSE_INNER_CODE: {
                SdkLog.debug(TAG, "onActResultWebView: showPhotoPrepare");
                if (inputTool != null) {
                    inputTool.showPhotoPrepare();
                }
                return true;
            }
            // Result of the album screen opened by photoselectweb2c. Each chosen image is encoded,
            // and the array is sent to replyc2web as {"images":[...]} with no text. The selection
            // is then cleared.
            case FILE_CHOOSE_REPLY_CODE: {
                JSONObject jsonParam = new JSONObject();
                ImageSelector imageSelector = AppState.getInstance().getImageSelector();
                SdkLog.debug(TAG, "onActResultWebView: size=" + imageSelector.getChosenCount());
                //添加list
                try {
                    JSONArray imageIdArray = new JSONArray();
                    for (int i = 0; i < imageSelector.getChosenCount(); i++) {
                        ImageItem imageItem = imageSelector.getChosenMap().getItem(i);
                        String encodeImage;
                        // Before API 29, images are read from their file path. From API 29 they
                        // are decoded through a Uri, built from the MediaStore id when the item
                        // has none, and the bitmap is recycled after encoding.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            encodeImage = BitmapCompressor.toBase64DataUri(imageItem.getImagePath());
                        } else {
                            String imagePath = imageItem.getImagePath();
                            String actualId = imageItem.getImageId();
                            Uri uri = imageItem.getImageUri();
                            // Example: id "42" with no stored Uri gives the external images
                            // collection Uri with "/42" appended.
                            if (uri == null) {
                                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + actualId);
                            }
                            Bitmap bitmap = BitmapCompressor.decodeBitmapFromUri(activity, uri, imagePath);
                            encodeImage = BitmapCompressor.bitmapToBase64(bitmap);
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                        }
                        // An image that could not be encoded is skipped and a toast is shown, so
                        // the array can hold fewer entries than were chosen.
                        if (encodeImage == null) {
                            // 显示文件过大提示信息
                            Toast.makeText(activity, activity.getString(R.string.web_sdk_picture_too_large), Toast.LENGTH_SHORT).show();
                        } else {
                            imageIdArray.put(encodeImage);
                        }
                    }
                    jsonParam.put("images", imageIdArray);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If encoding throws, the exception is only printed and the JSON built so far is
                // sent anyway; without an images key the page receives {}.
                String content = jsonParam.toString();
                SdkLog.debug("dy_websdk", "ForumView, sdkInt: " + Build.VERSION.SDK_INT);

                // API 19+ runs the call with evaluateJavascript; older versions fall back to a
                // javascript: URL.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    SdkLog.error("sendMsgToWeb evaJs : " + "replyc2web" + "('" + content + "')");
                    webView.evaluateJavascript(FUNCTION_REPLY_TO_WEB + "('" + content + "')", null);
                } else {
                    String json = "javascript:" + FUNCTION_REPLY_TO_WEB + "('" + content + "')";
                    SdkLog.error("sendMsgToWeb url : " + json);
                    webView.loadUrl(json);
                }
                // Clears the shared selection after sending, so the next reply starts empty.
                imageSelector.clearMaps();
            }
        }
        return false;
    }

    /**
     * Handles results while an onShowFileChooser callback is pending. A gallery pick may hold
     * several items in ClipData, or one in the data string. The camera returns one Uri, or null
     * when the shot was cancelled or its file is missing. Each handled case answers the callback
     * once and clears it; any other code returns false and leaves it pending.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean handleUploadAboveLollipop(int requestCode, int resultCode, Intent data) {
        Uri[] results = null;
        switch (requestCode) {
            case FILE_CHOOSE_RESULT_CODE:
            case 65537:
                if (data != null && resultCode == Activity.RESULT_OK) {
                    String dataString = data.getDataString();
                    SdkLog.info(TAG, "onActResultWebViewAboveLollipop data is " + dataString);
                    ClipData clipData = data.getClipData();
                    // Multi-select fills the array from ClipData in order. The single data string
                    // is used only when there is no ClipData.
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        SdkLog.info(TAG, "onActResultWebViewAboveLollipop clipData.getItemCount() is " + clipData.getItemCount());
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }
                    if (clipData == null && dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                    if (results != null) {
                        SdkLog.debug(TAG, "onActResultWebViewAboveLollipop results.length is " + results.length);
                    } else {
                        SdkLog.debug(TAG, "onActResultWebViewAboveLollipop results is null");
                    }
                    if (results != null) {
                        for (int i = 0; i < results.length; i++) {
                            Uri uri = results[i];
                            if (uri != null)
                                SdkLog.info(TAG, "uri.toString " + uri.toString());
                            // Entries are replaced in place, so the array keeps its length and
                            // order; a null entry stays null.
                            if (uri != null && uri.toString().startsWith("content://")) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    uri = UriResolver.resolve(activity, uri);
                                } else {
                                    uri = UriResolver.resolve(activity, uri);
                                }
                                SdkLog.info(TAG, uri.toString());
                                results[i] = uri;
                            }
                        }
                    }
                } else {
                    // 用户未选择任何内容
                    results = null;
                }
                // A cancel, or an OK result with no usable data, answers the callback with null.
                uploadMessageAboveL.onReceiveValue(results);
                uploadMessageAboveL = null;
                SdkLog.info(TAG, "onActResultWebViewAboveLollipop mUploadMessageAboveL = null");
                return true;

            case GET_IMAGE_VIA_CAMERA:
            case 65538:
                // As on the older path, a missing file before API 29 leaves results null, and from
                // API 29 tempPhotoUriString supplies the Uri.
                if (resultCode == Activity.RESULT_OK) {
                    String path = cameraPath;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        results = new Uri[]{Uri.parse(tempPhotoUriString)};
                    } else {
                        File tmp = new File(path);
                        if (tmp.exists()) {
                            results = new Uri[]{Uri.parse("file://" + path)};
                        }
                    }
                }
                SdkLog.debug(TAG, "onActResultWebView " + cameraPath);
                uploadMessageAboveL.onReceiveValue(results);
                SdkLog.debug(TAG, "onActResultWebView onReceiveValue");
                cameraPath = null;
                uploadMessageAboveL = null;
                SdkLog.info(TAG, "onActResultWebViewAboveLollipop GET_IMAGE_VIA_CAMERA mUploadMessageAboveL = null");
                return true;
        }
        return false;
    }

    /**
     * 获取选择文件数据
     */
    private void openFilePicker(String type) {
        if (type == null || type.equals("")) {
            type = "*/*";
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType(type);
        // resolveActivity checks that some installed app can handle the pick; when none can, a
        // toast is shown instead.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, FILE_CHOOSE_RESULT_CODE);
        } else {
            // 没有安装相册应用
            Toast.makeText(activity, activity.getString(R.string.web_sdk_intent_sys_app_failed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens the camera at once when CAMERA is granted, and asks for it otherwise. On denial, both
     * pending file-input callbacks are answered with null.
     */
    private void checkCameraPermission() {
        if (!PermissionRequester.hasAllPermissions(activity, new String[]{Manifest.permission.CAMERA})) {
            if (permissionHelper != null) {
                permissionHelper.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        SdkLog.info("WebBrowser", "request Camera Permission allow");
                        activateCamera();
                    }

                    @Override
                    public void onDenied() {
                        SdkLog.info("WebBrowser", "request Camera Permission onDenied");
                        if (uploadMessage != null) {
                            uploadMessage.onReceiveValue(null);
                            uploadMessage = null;
                        }

                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                            SdkLog.info(TAG, "onActResultWebViewAboveLollipop activateCamera onDenied mUploadMessageAboveL = null");
                        }

                    }
                });
            }
        } else {
            activateCamera();
        }
    }

    /**
     * 获取拍照文件并返回数据
     */
    private void activateCamera() {
        // Needs mounted external storage. When it is not mounted, or anything throws while
        // preparing, only a toast is shown.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String state = Environment.getExternalStorageDirectory().getPath();
                // Without both storage permissions, the photo goes under the app's own external
                // files directory instead of the storage root; either way it lands in a cache
                // subfolder, created if missing.
                if (!PermissionRequester.hasAllPermissions(this.activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                    state = activity.getExternalFilesDir(null).getPath();
                    SdkLog.info("test", "change external to internal");
                }
                SdkLog.info("path is", state);
                String path = state + File.separator + "cache" + File.separator;
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // File names are "p" followed by the current time in milliseconds and ".jpg",
                // which keeps successive shots apart.
                File file = new File(dir, "p" + System.currentTimeMillis() + ".jpg");
                SdkLog.debug(TAG, "activateCamera " + file.getAbsolutePath());
                Uri insertUri;
                // From API 29, the camera writes into a new MediaStore entry, and the file built
                // above is not used as output. Before 29, the path is kept in cameraPath and
                // shared through AlbumFileProvider from API 24, or as a plain file Uri below 24.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    //兼容Android10和以上版本
                    insertUri = createImageUri();
                    SdkLog.info(TAG, "createImageUri " + insertUri.toString());
                    tempPhotoUriString = insertUri.toString();
                } else {
                    setTmpTakePhotoName(file.getAbsolutePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The authority is the package name plus ".fileprovider", and it must
                        // match the provider declared for this app.
                        String authority = activity.getPackageName() + ".fileprovider";
                        insertUri = AlbumFileProvider.getUriForFile(activity, authority, file);
                    } else {
                        insertUri = Uri.fromFile(file);
                    }
                }
                // EXTRA_OUTPUT makes the camera write the full image to insertUri. The result is
                // later read from cameraPath or tempPhotoUriString, not from the returned Intent.
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, insertUri);
                // 调用相机
                activity.startActivityForResult(intent, GET_IMAGE_VIA_CAMERA);
            } catch (Exception e) {
                SdkLog.error(TAG, "catch exception: " + e.getMessage().toString());
                Toast.makeText(activity, activity.getString(R.string.web_sdk_save_path_not_found), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.web_sdk_sdcard_not_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Inserts an empty row into the external images collection when storage is mounted, or the
     * internal one otherwise, and returns the new row's Uri for the camera to fill.
     */
    private Uri createImageUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * Creates the chooser menu once and reuses it; an existing menu is dismissed before it is
     * shown again with the new type. Mode 2 starts the camera flow, and mode 1 asks for
     * read-storage and then opens the gallery. Any other mode cancels, answering pending callbacks
     * with null.
     */
    private void showFileChooserMenu(String type) {
        SdkLog.debug(TAG, "WithInputToolWebActivity(activateFileChooserMenu): TYPE = " + type);
        if (fileChooseMenu == null) {
            fileChooseMenu = new FileChooseMenu(activity, new FileChooseMenu.OnSelectListener() {
                @Override
                public void onSelected(final int mode) {
                    SdkLog.info(TAG, "choose file mode1 = " + mode);
                    switch (mode) {
                        // 拍照
                        case 2:
                            checkCameraPermission();
                            break;
                        // 从相册选择
                        case 1:
                            // The gallery is opened only after read-storage is granted. On denial,
                            // both pending callbacks are answered with null and a toast is shown.
                            permissionHelper.requestPermissionsWithMessage(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionRequester.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    openFilePicker(fileChooseMenu.getAcceptType());
                                }

                                @Override
                                public void onDenied() {
                                    if (uploadMessage != null) {
                                        uploadMessage.onReceiveValue(null);
                                        uploadMessage = null;
                                    }
                                    if (uploadMessageAboveL != null) {
                                        uploadMessageAboveL.onReceiveValue(null);
                                        uploadMessageAboveL = null;
                                        SdkLog.info(TAG, "onActResultWebViewAboveLollipop  TYPE_IMAGE_SELECT onDenied mUploadMessageAboveL = null");
                                    }
                                    Toast.makeText(activity, "没有存储权限", Toast.LENGTH_SHORT).show();
                                }
                            }, null);
                            break;
                        // Any other mode is a cancel, so the page is answered with null.
                        default:
                            if (uploadMessage != null) {
                                uploadMessage.onReceiveValue(null);
                                uploadMessage = null;
                            }

                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(null);
                                uploadMessageAboveL = null;
                                SdkLog.info(TAG, "onActResultWebViewAboveLollipop  activateFileChooserMenu default mUploadMessageAboveL = null");
                            }
                            break;
                    }
                }
            }, R.layout.sdk_webview_file_choose_menu);
        } else {
            fileChooseMenu.dismiss();
        }
        fileChooseMenu.show(type, ccResizeLayout);
    }

    /**
     * Camera target on API 29+, stored as a MediaStore Uri string; before 29 the target lives in
     * cameraPath. It is set by activateCamera or by the photo menu callback, and read in
     * onActResultWebView.
     */
    private String tempPhotoUriString = "";

    /**
     * Used for the pre-29 path only. The same field also serves as the thumbnail path of an API
     * 29+ toolbar shot.
     */
    public void setTmpTakePhotoName(String name) {
        SdkLog.debug(TAG, "setTmpTakePhotoName: " + name);
        cameraPath = name;
    }

    /**
     * 拦截退出按键，加多一个否关闭主View
     */
    public boolean onBackKeyDown() {
        // Back first walks web history, and removes the view only when there is none. Returns
        // false once the view is already closed, leaving the back key to the host.
        if (!goBackWebView()) {
            SdkLog.debug(TAG, "onBackKeyDown on back act");
            return closeView();
        } else {
            return true;
        }
    }

    /**
     * Passes the page's three flags straight to the toolbar, together with the slide-in animation.
     */
    public void showInputTool(boolean disableImage, boolean disableAt, boolean isNeedKeyBoard) {
        inputTool.show(showAnimation, disableImage, disableAt, isNeedKeyBoard);
    }

    /**
     * Until initAnimations runs, dismissAnimation is still null.
     */
    public void dismissInputTool() {
        inputTool.hide(dismissAnimation);
    }

    /**
     * The host activity must call this; the permission callbacks in checkCameraPermission and in
     * the gallery option depend on it.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs on the executor thread. It encodes every chosen image, puts the typed text under
     * "content", and turns the JSON into a replyc2web call. Loading the script, clearing the
     * selection, resetting the toolbar and any too-large toasts are all posted to the UI thread.
     */
    public void sendMsgToWeb(final String mag) {
        JSONObject jsonParam = new JSONObject();
        final ImageSelector imageSelector = AppState.getInstance().getImageSelector();
        AppState.getInstance().setActivity(activity);
        try {
            JSONArray imageIdArray = new JSONArray();
            // Same per-image encoding as the FILE_CHOOSE_REPLY_CODE result: the file path before
            // API 29, and Uri decoding with bitmap recycling from API 29.
            for (int i = 0; i < imageSelector.getChosenCount(); i++) {
                ImageItem imageItem = imageSelector.getChosenMap().getItem(i);
                String encodeImage;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    encodeImage = BitmapCompressor.toBase64DataUri(imageItem.getImagePath());
                } else {
                    String imagePath = imageItem.getImagePath();
                    String actualId = imageItem.getImageId();
                    Uri uri = imageItem.getImageUri();
                    if (uri == null) {
                        uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + actualId);
                    }
                    Bitmap bitmap = BitmapCompressor.decodeBitmapFromUri(activity, uri, imagePath);
                    encodeImage = BitmapCompressor.bitmapToBase64(bitmap);
                    SdkLog.info("encode is " + encodeImage);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                }
                if (encodeImage == null) {
                    // 显示文件过大提示信息
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, activity.getString(R.string.web_sdk_picture_too_large), Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    imageIdArray.put(encodeImage);
                }
            }
            jsonParam.put("images", imageIdArray);
            jsonParam.put("content", mag);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 转义反斜杠和单引号，避免破坏JS字符串
        String content = "('" + jsonParam.toString().replace("\\", "\\\\").replace("'", "\\'") + "')";
        // Backslashes are doubled before quotes are escaped, so the quote escapes are not doubled
        // again. Example: the text it's becomes it\'s inside replyc2web('...'), which keeps the
        // single-quoted JS string intact.
        final String json = JS_PRE + FUNCTION_REPLY_TO_WEB + content;
        SdkLog.error("sendMsgToWeb url : " + json.length() + " content is " + json);
        // The selection is cleared and the toolbar reset only after the script is queued, and both
        // happen on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(json);
                imageSelector.clearMaps();
                inputTool.clearInput();
                inputTool.refreshTools();
            }
        });
    }

    /**
     * Example: a height of 120 becomes javascript:paramc2web('120'), so the page receives the
     * height as a string.
     */
    public void sendInputBarHeight(int inputBarHeight) {
        String content = "('" + inputBarHeight + "')";
        webView.loadUrl(JS_PRE + FUNCTION_PARAM_TO_WEB + content);
    }

    /**
     * Records the latest address, keeps the progress bars and loading cover in step with page
     * loads, and replaces failed loads with a retry screen. Decisions about overriding URLs stay
     * with SdkWebViewClient.
     */
    class MyWebViewClient extends SdkWebViewClient {

        public MyWebViewClient(WebView webView) {
            super(webView);
        }

        /**
         * Focus is requested on every navigation, then SdkWebViewClient decides whether the
         * WebView loads the address itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            currentUrl = url;
            view.requestFocus();
            SdkLog.info(TAG, "webViewOpt, pageOverride, url=" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Request-based form for API 24+, handled the same way as the string form.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            currentUrl = request.getUrl().toString();

            view.requestFocus();
            SdkLog.info(TAG, "N shouldOverrideUrlLoading WebView url  " + view.getUrl());
            SdkLog.info(TAG, "N webViewOpt, pageOverride, url=" + request.getUrl().toString());
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Hides both progress bars once progress reaches 100, and in pattern 0 also hides the
         * cover unless the load failed. A finish on about:blank comes from the error fallback, so
         * it brings back the cover and the retry link.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            if (webView.getProgress() >= 100) {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
            }
            if (pattern == 0 && !loadFailed) {
                SdkLog.info(TAG, "webViewOpt, pageFinished loading bar GONE");
                loadingBar.setVisibility(View.GONE);
            }
            currentUrl = url;
            String title = webView.getTitle();
            updateTitle(title);
            SdkLog.info(TAG, "webViewOpt, pageFinished, progress=" + webView.getProgress() + ", url=" + url + ", pattern=" + pattern);

            if (url.equals("about:blank")) {
                loadingBar.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.VISIBLE);
            }

            super.onPageFinished(view, url);
        }

        /**
         * Every new load clears the failure flag and the retry link, and restarts the progress bar
         * from 0. Only a non-zero pattern shows the cover again.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadFailed = false;
            refreshLayout.setVisibility(View.GONE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            if (pattern != 0) {
                loadingBar.setVisibility(View.VISIBLE);
            }
            SdkLog.info(TAG, "webViewOpt, pageStart, url=" + url);
        }

        /**
         * Codes -10 and -3 only go to SdkWebViewClient. Any other error shows one toast and hides
         * progress. 750 ms later it marks the load failed, shows the retry cover, hides the
         * toolbar and loads about:blank.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (errorCode == -10 || errorCode == -3) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            } else {
                // 网络错误唯一提示
                Toast.makeText(activity, activity.getString(R.string.web_sdk_network_error), Toast.LENGTH_SHORT).show();
                // 网络错误，隐藏网络加载条
                loadingProgressBar.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                // handle empty page
                // 由于webView触发error后，没有完全渲染，即时关掉refreshText的visibility，晚了现象
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The delay can outlast the view; if closeView ran in the
                                // meantime, nothing is changed.
                                if (rootView == null) return;
                                loadingBar.setVisibility(View.VISIBLE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                loadFailed = true;
                                dismissInputTool();
                                // The blank page's onPageStarted clears loadFailed and hides the
                                // retry link again. Its onPageFinished then shows both again
                                // because the URL is about:blank, so that check is what keeps the
                                // retry screen visible.
                                webView.loadUrl("about:blank");
                            }
                        });
                    }
                }, 750);
            }
            SdkLog.info(TAG, "webViewOpt, pageError, errorCode=" + errorCode + ", desc=" + description + ", url=" + failingUrl);
        }

        /**
         * Asks the user what to do: continue calls proceed on the handler, and cancel calls
         * cancel.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            SdkLog.error(TAG, "SslError " + error.toString());
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(R.string.web_sdk_ssl_error);
            builder.setPositiveButton(R.string.web_sdk_ssl_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton(R.string.web_sdk_ssl_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Feeds load progress to the bars and title changes to the header, and turns the page's
     * file-input requests into the native chooser menu.
     */
    class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress is also reported to the host activity's window progress.
            activity.setProgress(newProgress);
            // At 100 it repeats onPageFinished's hiding, because either callback may arrive first.
            // Below 100 it only moves the bar.
            if (newProgress >= 100) {
                loadingProgressBar.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                if (pattern == 0 && !loadFailed) {
                    loadingBar.setVisibility(View.GONE);
                }
            } else {
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }

        /**
         * Titles pass through updateTitle, so blank or address-like titles never reach the header.
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            updateTitle(title);
            SdkLog.debug(TAG, "MyWebChromeClient onReceivedTitle: " + title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            SdkLog.info(TAG, "MyWebChromeClient webViewOpt, receiveTouchIconUrl, url=" + url + ", precomposed=" + precomposed);
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        // For Android 3.0
        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            // The older file-input entry points all lead to the two-argument form. It stores the
            // callback in uploadMessage and always offers images, whatever acceptType the page
            // asked for.
            SdkLog.info(TAG, "MyWebChromeClient WebBroswerView, Android version 3.0-");
            openFileChooser(valueCallback, "");
        }

        // For Android 3.0+
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            SdkLog.info(TAG, "MyWebChromeClient WebBroswerView, Android version 3.0+" + acceptType);
            uploadMessage = valueCallback;
            showFileChooserMenu("image/*");
        }

        // For Android 4.1
        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            SdkLog.info(TAG, "MyWebChromeClient WebBroswerView, Android version 4.1+");
            openFileChooser(valueCallback, acceptType);
        }

        // Android 5.0+
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            SdkLog.info(TAG, "MyWebChromeClient WebBroswerView, Android version 5.0+");
            if (filePathCallback == null) {
                SdkLog.info(TAG, "filePathCallback is null");
            }
            // Returning true means this object answers filePathCallback itself, through
            // handleUploadAboveLollipop or one of the cancel and denial paths.
            uploadMessageAboveL = filePathCallback;
            showFileChooserMenu("image/*");
            return true;
        }
    }

    ///// JS桥接 /////

    private void registerJsBridges() {

        // Each JSKit forwards one page call to its callback; the names that pages use are assigned
        // at the end of this method.
        JSKit dismissToolWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("dissmisstoolweb2c->dissinputInputTool");
                dismissInputTool();
            }
        });

        // Reads only disableImg, and the other two flags stay false. Bad or missing JSON leaves
        // all three false, and the toolbar is still shown.
        JSKit replyWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("replyweb2c->showInputTool");
                boolean disableImage = false;
                boolean disableAt = false;
                boolean showSoft = false;
                try {
                    JSONObject staTag = new JSONObject(data);
                    disableImage = staTag.getBoolean("disableImg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showInputTool(disableImage, disableAt, showSoft);
            }
        });

        // Reads disableImg, disableAt and isShowKeyboard in that order. A missing key stops the
        // reading, so the flags after it stay false while the earlier ones keep their parsed
        // values.
        JSKit replyParamWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("replywithparamweb2c->showInputToolWithParam");
                boolean disableImage = false;
                boolean disableAt = false;
                boolean showSoft = false;
                try {
                    JSONObject staTag = new JSONObject(data);
                    disableImage = staTag.getBoolean("disableImg");
                    disableAt = staTag.getBoolean("disableAt");
                    showSoft = staTag.getBoolean("isShowKeyboard");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showInputTool(disableImage, disableAt, showSoft);
            }
        });

        // Expects url and showNavbar. The header's visibility is applied before the URL check, so
        // even a rejected URL changes it. Only http and https addresses are loaded, and loading
        // one clears the shared image selection.
        JSKit newWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("newswitchweb2c->swithNewWebView");
                try {
                    JSONObject dataMap = new JSONObject(data);
                    String url = dataMap.getString("url");
                    SdkLog.info(TAG, "onClickCallBack url " + url);
                    showNavbar = dataMap.getBoolean("showNavbar");
                    pageHeadBar.setVisibility(showNavbar ? View.VISIBLE : View.GONE);
                    if (!isWebUrl(url)) {
                        SdkLog.info(TAG, "onClickCallBack ignored url " + url);
                        return;
                    }
                    webView.loadUrl(url);
                    AppState.getInstance().getImageSelector().clearMaps();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception exp) {
                    exp.printStackTrace();
                }
            }
        });

        // This bridge and the next three hide the keyboard, call hideTools, do both, or hide the
        // keyboard and slide the whole toolbar away.
        JSKit hideInputWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("hidesoftinputweb2c->hideSoftInput");
                inputTool.hideSoftInput();
            }
        });

        JSKit hideToolsWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("hidefunctionviewweb2c->hideTools");
                inputTool.hideTools();
            }
        });

        JSKit hideInputAndToolsWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("hideinputandtoolsweb2c->hideInputAndTools");
                inputTool.hideSoftInput();
                inputTool.hideTools();
            }
        });

        JSKit hideInputAndSoftsWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("hideinputandsoftsweb2c->hideInputAndSoft");
                inputTool.hideSoftInput();
                dismissInputTool();
            }
        });

        // images is read as a string and parsed again, so either a JSON array or a string
        // containing one works. index must parse as an integer; for example, "1" opens the preview
        // at the second address.
        JSKit switchPhotoPreviewKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("switchphotopreviewweb2c->switchPhotoPreview");
                try {
                    JSONObject dataMap = new JSONObject(data);
                    String url = dataMap.getString("images");
                    JSONArray jsonArray = new JSONArray(url);
                    String index = dataMap.getString("index");
                    ArrayList<String> urlArr = new ArrayList<String>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        urlArr.add(jsonArray.getString(i));
                    }
                    SdkLog.info("urlArr is " + urlArr.toString());
                    ActivitySwitcher.switchToPhotoPreviewActivity(activity, Integer.valueOf(index).intValue(), urlArr, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Steps back one page in web history; when there is no history it only hides the toolbar.
        JSKit closeCurrentKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("closecurrentweb2c->closeCurrentWebView");
                goBackWebView();
                dismissInputTool();
            }
        });
        // Removes the whole view, unlike closecurrentweb2c, which only steps back.
        JSKit closeAllWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                SdkLog.info("closeallweb2c->closeAllWebView");
                closeView();
            }
        });
        // Opens the album screen with the page's maxSelectNum; isEditMode is only logged. Its
        // result comes back as FILE_CHOOSE_REPLY_CODE and is sent straight to replyc2web.
        JSKit photoSelectWebKit = new JSKit(activity, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String data) {
                try {
                    JSONObject dataMap = new JSONObject(data);
                    int maxSelectNum = dataMap.getInt("maxSelectNum");
                    int isEditMode = dataMap.getInt("isEditMode");
                    SdkLog.debug("photoselectweb2c->photoSelect " + maxSelectNum + "," + isEditMode);
                    Intent intent = new Intent(activity, PhotoAlbumForResultActivity.class);
                    intent.putExtra("max_num", maxSelectNum);
                    intent.putExtra("from", false);
                    intent.putExtra("code", FILE_CHOOSE_REPLY_CODE);
                    activity.startActivityForResult(intent, FILE_CHOOSE_REPLY_CODE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // On API 11 to 16, the platform WebView exposes its own searchBoxJavaBridge_ and
        // accessibility interfaces to pages; they are removed before the app's own interfaces are
        // added.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                webView.removeJavascriptInterface("searchBoxJavaBridge_");
                webView.removeJavascriptInterface("accessibility");
                webView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // These names are the global objects that page script calls, such as window.replyweb2c;
        // renaming one breaks the matching page code.
        webView.addJavascriptInterface(closeCurrentKit, "closecurrentweb2c");
        webView.addJavascriptInterface(newWebKit, "newswitchweb2c");
        webView.addJavascriptInterface(switchPhotoPreviewKit, "switchphotopreviewweb2c");
        webView.addJavascriptInterface(replyWebKit, "replyweb2c");
        webView.addJavascriptInterface(replyParamWebKit, "replywithparamweb2c");
        webView.addJavascriptInterface(dismissToolWebKit, "dissmisstoolweb2c");
        webView.addJavascriptInterface(closeAllWebKit, "closeallweb2c");
        webView.addJavascriptInterface(hideInputWebKit, "hidesoftinputweb2c");
        webView.addJavascriptInterface(hideToolsWebKit, "hidefunctionviewweb2c");
        webView.addJavascriptInterface(hideInputAndToolsWebKit, "hideinputandtoolsweb2c");
        webView.addJavascriptInterface(hideInputAndSoftsWebKit, "hideinputandsoftsweb2c");
        webView.addJavascriptInterface(photoSelectWebKit, "photoselectweb2c");
    }

    /**
     * The show animation slides the toolbar up from one full height below its place, and the
     * dismiss animation slides it down by its own height. Both take 500 ms.
     */
    private void initAnimations() {
        showAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(500);

        dismissAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        dismissAnimation.setDuration(500);
    }

    /**
     * Stored statically in AppState alongside the close callback, so it is shared with every
     * reader of AppState.
     */
    public void setOnWebViewCallback(OnWebCallBack onWebCallBack) {
        AppState.setWebCallBack(onWebCallBack);
    }

}

/*
 * Hosts a web page in a WebView with a native input bar below it. Page scripts show, hide and
 * dismiss that bar, and close or open screens, through named JavaScript interfaces. A reply from
 * the bar runs sendImagesToWeb on a single-thread executor, which encodes the selected images and
 * calls the page's replyc2web on the UI thread. A page file input goes through openFileChooser,
 * which stores fileCallback and shows a gallery/camera menu. The picker or camera result arrives
 * in handleActivityResult, which either answers fileCallback or, when no upload is pending, adds
 * the photo to the shared image selection for the input bar.
 */
package com.renletra.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.manager.ImageSelector;
import com.renletra.misc.AlbumManager;
import com.renletra.misc.BitmapCompressor;
import com.zallarix.albumvideoclipsdk.AlbumFileProvider;
import zxing.util.PermissionRequester;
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
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithInputToolWebActivity extends BaseActivity {
    private static final String TAG = "WithInputToolWebActivity";

    private PageHeadBar headBar = null;
    private RelativeLayout loadingBar = null;
    private ImageView loadingBack = null;
    private ImageView loadingClose = null;

    private WebView webView = null;
    private ProgressBar progressBar = null;
    private RelativeLayout refreshLayout = null;
    private TextView refreshText = null;
    private ProgressBar loadingProgress = null;
    /**
     * Created on the first file request and reused afterwards; showFileChooserMenu dismisses it
     * before showing it again.
     */
    FileChooseMenu fileChooserMenu = null;

    private CCResizeLayout resizeLayout = null;
    /**
     * Holds the latest URL reported by shouldOverrideUrlLoading and onPageFinished, starting at
     * initialUrl.
     */
    private String currentUrl = null;
    private boolean unusedFlag = false;
    private String unusedText = null;
    /**
     * Never null once setInitialUrl has run, and always trimmed; the refresh link reloads this URL
     * rather than currentUrl.
     */
    private String initialUrl = null;
    /**
     * Read from the "key_enter" extra. Only mode 0 hides the loading bar when a load completes;
     * any other value leaves it showing.
     */
    private int enterMode = 0;
    private InputToolBar inputTool = null;
    /**
     * File path of the pre-Q camera output, also set by the photo channel callback. It is set to
     * null after a pending upload is answered and stays null until the next capture sets it.
     */
    private String cameraPath = "";
    /**
     * On Q and later this is the MediaStore content URI string of the capture target; its row is
     * deleted if the capture is cancelled.
     */
    private String tempPhotoUri = "";
    private TranslateAnimation showAnimation = null;
    private TranslateAnimation hideAnimation = null;
    private boolean unusedBool = false;

    /**
     * A single thread, so successive replies are encoded and sent in the order they were made,
     * away from the UI thread.
     */
    private ExecutorService executor;
    private MyWebViewClient webViewClient;
    /**
     * The page's pending upload. Set in openFileChooser, answered once with onReceiveValue and
     * then nulled. While it is null, camera results go to the image selector instead.
     */
    private ValueCallback<Uri> fileCallback = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("key_url");
        enterMode = getIntent().getIntExtra("key_enter", 0);
        // Must run before initViews, which loads initialUrl; a missing "key_url" extra becomes an
        // empty string.
        setInitialUrl(url);
        setContentView(R.layout.sdk_activity_web_withinput);
        // Must precede initViews, because initViews ends with initialize(), which hides the bar
        // using hideAnimation.
        initAnimations();
        initViews();
        setupListeners();
        // Only the reply callback uses the executor, and that fires after user input, so creating
        // it after initViews is early enough.
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A "key_photo" flag brings the bar back to its photo preparation state; the null check
        // covers intents that arrive before initViews has built the bar.
        if (intent.getBooleanExtra("key_photo", false) && inputTool != null) {
            inputTool.showPhotoPrepare();
        }
    }

    private void setupListeners() {
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                }
                // Returning false leaves every touch to the WebView's own handling.
                return false;
            }
        });
        // Right button 0 finishes every activity on the app's activity stack, the same as
        // loadingClose.
        headBar.setRightBtnOnClickListener(0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppState.getInstance(WithInputToolWebActivity.this).getActivityStack().finishAll();
            }
        });
        // The header's left button closes this screen directly, without walking back through web
        // history as loadingBack does.
        headBar.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });
        loadingBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks back through the WebView history first and closes the screen only when
                // there is nothing left to go back to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    closeActivity();
                }
            }
        });
        loadingClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppState.getInstance(WithInputToolWebActivity.this).getActivityStack().finishAll();
            }
        });
    }

    private void initAnimations() {
        // Slides the view up from one full height of itself below its place, over 500 ms.
        // hideAnimation is the reverse, ending one height down.
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(500);
        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        hideAnimation
                .setDuration(500);
    }

    private void initViews() {
        headBar = (PageHeadBar) findViewById(R.id.page_head_bar);
        loadingBar = (RelativeLayout) findViewById(R.id.loading_bar);
        loadingBack = (ImageView) findViewById(R.id.loading_back);
        loadingClose = (ImageView) findViewById(R.id.loading_close);
        // Defaults to true, so the header shows unless the caller passes false.
        boolean isShowHead = getIntent().getBooleanExtra("key_head", true);
        headBar.setVisibility(isShowHead ? View.VISIBLE : View.GONE);
        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        refreshLayout = (RelativeLayout) findViewById(R.id.rl_refresh);
        refreshLayout.setVisibility(View.GONE);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        String refreshLabel = getResources().getString(R.string.web_sdk_click_to_refresh);
        // Html.fromHtml turns the "<u>" wrapper into an underline span on the label.
        refreshText.setText(Html.fromHtml("<u>" + refreshLabel + "</u>"));
        webView = (WebView) findViewById(R.id.webbroswer);
        // Kept in a field as well as installed, so its overrides below share this activity's views
        // and state.
        webViewClient = new MyWebViewClient(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        // The bridges registered by initJsBridge only work with JavaScript enabled.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // App cache lives in the app cache directory and is capped at 100 * 1024 * 1024 =
        // 104,857,600 bytes.
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCacheMaxSize(100 * 1024 * 1024);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Appends a fixed token to the platform's default user agent string; every request from
        // this view carries it.
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + " DyMessenger/1.0");
        // Mixed content mode exists only from API 21. Compatibility mode lets some HTTP
        // subresources load on HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Registered before the first loadUrl, because an added JavaScript interface becomes
        // visible to pages only from the next load onward.
        initJsBridge();
        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        // Hidden and reset here; onPageStarted shows it and onProgressChanged advances it.
        loadingProgress.setProgress(0);
        loadingProgress.setVisibility(View.GONE);
        currentUrl = initialUrl;
        webView.loadUrl(currentUrl);
        resizeLayout = (CCResizeLayout) findViewById(R.id.webbroswer_view);
        // Takes a reply callback and a camera path callback. The reply callback moves image
        // encoding onto the executor, keeping the base64 work off the UI thread.
        inputTool = new InputToolBar(this, resizeLayout, new InputToolBar.ReplyCallBack() {
            @Override
            public void onReply(final String text) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        sendImagesToWeb(text);
                    }
                });
            }
        }, new PhotoChannelMenu.PathCallback() {
            @Override
            public void onPathReady(String path) {
                // Mirrors launchCamera's storage split: a content URI string on Q and later, a
                // file path before that. handleActivityResult reads the same two fields.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    tempPhotoUri = path;
                } else {
                    setCameraPath(path);
                }
            }
        });
        resizeLayout.setCCResizeLayoutCallBack(new ResizeCallBack() {
            @Override
            public void onResize(boolean visible, int heightDiff) {
                // Acts only while the soft keyboard is up. The post delays adjustLayout until
                // after the layout pass that caused the resize.
                if (inputTool.isSoftInputVisible()) {
                    resizeLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            inputTool.adjustLayout();
                        }
                    });
                }
            }
        });
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always reloads initialUrl, whatever page the error interrupted.
                webView.loadUrl(initialUrl);
            }
        });
        // Starts with the bar hidden; the page brings it up through replyweb2c or
        // replywithparamweb2c.
        initialize();
    }

    private void initJsBridge() {
        // Each JSKit wraps one callback; the block at the end of this method decides the
        // script-visible name each one answers to.
        JSKit dismissToolKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String params) {
                SdkLog.info("dissmisstoolweb2c->dissinputInputTool");
                initialize();
            }
        });
        JSKit showInputKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String jsonData) {
                SdkLog.info("replyweb2c->showInputTool");
                // Stays false if the JSON is malformed or has no "disableImg" key, because
                // getBoolean throws and the catch leaves the default.
                boolean disableImg = false;
                try {
                    JSONObject json = new JSONObject(jsonData);
                    disableImg = json.getBoolean("disableImg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showInputTool(disableImg, false, false);
            }
        });
        JSKit showInputWithParamKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String jsonData) {
                SdkLog.info("replywithparamweb2c->showInputToolWithParam");
                boolean disableImg = false;
                boolean disableAt = false;
                boolean isShowKeyboard = false;
                // Keys are read in order and the first failure skips the rest. For example,
                // {"disableImg":true,"isShowKeyboard":true} has no "disableAt", so the bar opens
                // with images disabled and the keyboard flag still false.
                try {
                    JSONObject json = new JSONObject(jsonData);
                    disableImg = json.getBoolean("disableImg");
                    disableAt = json.getBoolean("disableAt");
                    isShowKeyboard = json.getBoolean("isShowKeyboard");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showInputTool(disableImg, disableAt, isShowKeyboard);
            }
        });
        JSKit newSwitchKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String jsonData) {
                SdkLog.info("newswitchweb2c->swithNewWebView");
                try {
                    // Both "url" and "showNavbar" are required; if either is missing, the catch
                    // runs and no new screen opens.
                    JSONObject json = new JSONObject(jsonData);
                    String url = json.getString("url");
                    boolean isShowHead = json.getBoolean("showNavbar");
                    ActivitySwitcher.switchToWithInputWebActivity(WithInputToolWebActivity.this, url, isShowHead);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        JSKit hideSoftKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String params) {
                SdkLog.info("hidesoftinputweb2c->hideSoftInput");
                inputTool.hideSoftInput();
            }
        });
        JSKit hideToolsKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String params) {
                SdkLog.info("hidefunctionviewweb2c->hideTools");
                inputTool.hideTools();
            }
        });
        JSKit hideInputAndToolsKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String params) {
                SdkLog.info("hideinputandtoolsweb2c->hideInputAndTools");
                inputTool.hideSoftInput();
                inputTool.hideTools();
            }
        });
        JSKit hideInputAndSoftKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String params) {
                SdkLog.info("hideinputandsoftsweb2c->hideInputAndSoft");
                inputTool.hideSoftInput();
                initialize();
            }
        });
        JSKit photoPreviewKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String jsonData) {
                SdkLog.info("switchphotopreviewweb2c->switchPhotoPreview");
                try {
                    // "images" is a string holding a JSON array and is parsed a second time. For
                    // example, {"images":"[\"a.jpg\",\"b.jpg\"]","index":"1"} opens the preview on
                    // b.jpg.
                    JSONObject json = new JSONObject(jsonData);
                    JSONArray arr = new JSONArray(json.getString("images"));
                    String index = json.getString("index");
                    ArrayList<String> photoUrls = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        photoUrls.add(arr.getString(i));
                    }
                    Log.i(TAG, "urls is " + photoUrls.toString());
                    ActivitySwitcher.switchToPhotoPreviewActivity(WithInputToolWebActivity.this, Integer.valueOf(index), photoUrls, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        JSKit closeCurrentKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String params) {
                SdkLog.info("closecurrentweb2c->closeCurrentWebView");
                closeActivity();
            }
        });
        JSKit closeAllKit = new JSKit(this, new JSKit.ResponseCallback() {
            @Override
            public void onResponse(String params) {
                SdkLog.info("closeallweb2c->closeAllWebView");
                AppState.getInstance(WithInputToolWebActivity.this).getActivityStack().finishAll();
            }
        });
        // The second argument is the global object name page scripts call, for example replyweb2c
        // for showing the bar; renaming one breaks every page that uses it.
        webView.addJavascriptInterface(closeCurrentKit, "closecurrentweb2c");
        webView.addJavascriptInterface(newSwitchKit, "newswitchweb2c");
        webView.addJavascriptInterface(photoPreviewKit, "switchphotopreviewweb2c");
        webView.addJavascriptInterface(showInputKit, "replyweb2c");
        webView.addJavascriptInterface(showInputWithParamKit, "replywithparamweb2c");
        webView.addJavascriptInterface(dismissToolKit, "dissmisstoolweb2c");
        webView.addJavascriptInterface(closeAllKit, "closeallweb2c");
        webView.addJavascriptInterface(hideSoftKit, "hidesoftinputweb2c");
        webView.addJavascriptInterface(hideToolsKit, "hidefunctionviewweb2c");
        webView.addJavascriptInterface(hideInputAndToolsKit, "hideinputandtoolsweb2c");
        webView.addJavascriptInterface(hideInputAndSoftKit, "hideinputandsoftsweb2c");
    }

    @Override
    protected boolean isBackIntercepted() {
        // Back goes through web history first and closes the screen only at the first page, in the
        // same way as loadingBack.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeActivity();
        }
        return super.isBackIntercepted();
    }

    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            setProgress(newProgress * 1000);
            // Below 100 only the loading bar advances. At 100 both progress views hide, and the
            // loading bar goes too when enterMode is 0.
            if (newProgress < 100) {
                loadingProgress.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.GONE);
                if (enterMode == 0) {
                    loadingBar.setVisibility(View.GONE);
                }
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // updateTitle filters out empty and URL-like titles before the header changes.
            updateTitle(title);
        }

        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            SdkLog.info("WebBrowser", "webViewOpt, receiveTouchIconUrl, url=" + url + ", precomposed=" + precomposed);
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile) {
            SdkLog.info("WebBrowser", "WebBroswerView, Android version 3.0-");
            openFileChooser(uploadFile, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            SdkLog.info("WebBrowser", "WebBroswerView, Android version 3.0+" + acceptType);
            fileCallback = uploadFile;
            showFileChooserMenu("image/*");

        }

        public void openFileChooser(ValueCallback<Uri> uploadFiles, String acceptType, String capture) {
            SdkLog.info("WebBrowser", "WebBroswerView, Android version 4.1");
            openFileChooser(uploadFiles, acceptType);
        }
    }

    class MyWebViewClient extends SdkWebViewClient {
        public MyWebViewClient(WebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the URL and moves focus to the view, then leaves the loading decision to
            // SdkWebViewClient.
            currentUrl = url;
            view.requestFocus();
            SdkLog.info("WebBrowser", "webViewOpt, pageOverride, url=" + url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Bars are hidden here only once progress is 100; at any lower value onProgressChanged
            // hides them when it reaches 100.
            if (webView.getProgress() >= 100) {
                progressBar.setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.GONE);
            }
            if (enterMode == 0) {
                loadingBar.setVisibility(View.GONE);
            }
            // Also refreshes the header from the WebView's title, in case no onReceivedTitle
            // arrived for this page.
            currentUrl = url;
            String title = webView.getTitle();
            updateTitle(title);
            SdkLog.info("WebBrowser", "webViewOpt, pageFinished, progress=" + webView.getProgress() + ", url=" + url);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Every new load clears the error view and shows both progress views and the loading
            // bar again.
            refreshLayout.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadingProgress.setProgress(0);
            loadingProgress.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);
            SdkLog.info("WebBrowser", "webViewOpt, pageStart, url=" + url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String url) {
            // Every code except the two unsupported-scheme ones counts as a network failure.
            // ERROR_HOST_LOOKUP, for instance, shows the dialog, blanks the page and reveals the
            // refresh link, while an unsupported scheme goes to SdkWebViewClient.
            boolean netError = errorCode != ERROR_UNSUPPORTED_SCHEME && errorCode != ERROR_UNSUPPORTED_AUTH_SCHEME;
            if (netError) {
                showDialogMessage(getString(R.string.web_sdk_network_error));
                progressBar.setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.GONE);
                // Loading about:blank replaces whatever the WebView would have shown for the
                // failed page.
                webView.loadUrl("about:blank");
                refreshLayout.setVisibility(View.VISIBLE);
            } else {
                super.onReceivedError(view, errorCode, description, url);
            }
            SdkLog.info("WebBrowser", "webViewOpt, pageError, errorCode=" + errorCode + ", desc=" + description + ", url=" + url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            SdkLog.error("WebBrowser", "SslError " + error.toString());
            // The handler is held until the user picks a button. Continue calls proceed and the
            // load goes on despite the certificate error; cancel stops it.
            AlertDialog.Builder builder = new AlertDialog.Builder(WithInputToolWebActivity.this);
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
            builder.create().show();
        }
    }

    /**
     * A null URL becomes "", and surrounding whitespace is removed, so " page.html " is stored as
     * "page.html".
     */
    public void setInitialUrl(String url) {
        initialUrl = url;
        if (initialUrl == null) {
            initialUrl = "";
        }
        initialUrl = initialUrl.trim();
    }

    /**
     * Falls back to the WebView's title when none is passed, and ignores empty titles. The pattern
     * hides any title with text, a dot, text, a slash and more text, so "a.b/c" is skipped while
     * "v1.2" and "My Page" are shown.
     */
    private void updateTitle(String title) {
        SdkLog.info("临时测试, 刷新标题, title=" + title + ", title=" + webView.getTitle());
        if (title == null) {
            title = webView.getTitle();
        }
        if ((title == null) || title.length() == 0) {
            return;
        }
        // titles that look like a URL are not shown
        if (title.equals("about:blank") || title.matches("[\\s\\S]+\\.[\\s\\S]+\\/[\\s\\S]+")) {
            return;
        }
        headBar.setTitle(title);
    }

    public void handleActivityResult(final int requestCode, final int resultCode, Intent intent) {
        // Request codes 65537 and 2 are handled as gallery results, 65538 and 1 as camera results;
        // this activity itself starts only 2 and 1.
        SdkLog.info("WebBrowser", "onActResult, requestCode=" + requestCode + ", resultCode=" + resultCode + ", data=" + (intent == null ? "null" : intent.getData()
                + (", SDK=" + Build.VERSION.SDK_INT)) + ", handleMsg=" + fileCallback + ", cameraPath=" + cameraPath);
        Uri uri = null;
        switch (requestCode) {
            case 65537:
            case 2:
                // With no pending upload, gallery results are dropped.
                if (fileCallback == null) return;
                // A cancel or a missing intent leaves uri null, and null is still delivered, so
                // the page's file input is always answered.
                if (intent != null && resultCode == RESULT_OK) {
                    uri = intent.getData();
                    SdkLog.info("WebBrowser", "StartsWith:" + (uri != null && uri.toString().startsWith("content://")));
                    if (uri != null && uri.toString().startsWith("content://")) {
                        // Content URIs are passed through UriResolver.resolve before delivery, on
                        // every API level.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            uri = UriResolver.resolve(this, uri);
                        else uri = UriResolver.resolve(this, uri);
                        SdkLog.info("WebBrowser", uri.toString());
                    }
                }
                // Answered exactly once, then cleared so a later result cannot reach the same
                // callback.
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
                break;
            case 65538:
            case 1:
                // A cancelled capture on Q and later deletes its placeholder row and stops here.
                // Before Q, control falls through: with no upload pending the missing file is
                // skipped, otherwise null is delivered.
                if (resultCode != RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // drop the MediaStore entry created for the cancelled capture
                        if (!TextUtils.isEmpty(tempPhotoUri)) {
                            Uri dbUri = Uri.parse(tempPhotoUri);
                            if (dbUri != null)
                                getContentResolver().delete(dbUri, null, null);
                        }
                        return;
                    }
                }
                if (fileCallback == null) {
                    // With no upload pending, the capture came from the input bar's photo channel.
                    // The photo is added to the shared selector, saved, and the bar reopens its
                    // photo preparation view.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The id is every digit in the URI string, so a MediaStore URI ending in
                        // /media/42 gives "42", as long as no other digits appear in it.
                        String imageId = extractDigits(tempPhotoUri);
                        SdkLog.info("imageId is " + imageId + " mTempTakePhotoUriString " + tempPhotoUri);
                        ImageItem imageItem = new ImageItem();
                        imageItem.setImageId(imageId);
                        imageItem.setImageUri(Uri.parse(tempPhotoUri));
                        imageItem.setImagePath(tempPhotoUri);
                        imageItem.setDateAdded("");
                        imageItem.setThumbnailPath(cameraPath);
                        imageItem.setModifiedTime(0);
                        AppState.getInstance().getImageSelector().select(imageItem);
                        AppState.getInstance().getImageSelector().saveSelection();
                        SdkLog.debug(TAG, "SIZE=" + AppState.getInstance().getImageSelector().getSelectedCount());
                        inputTool.showPhotoPrepare();
                    } else {
                        File f = new File(cameraPath);
                        if (f.exists()) {
                            // Before Q, the file path itself serves as the id and the image URI
                            // stays null; sendImagesToWeb reads the path on those versions.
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
                    return;
                }
                if (resultCode == RESULT_OK) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri = Uri.parse(tempPhotoUri);
                    } else {
                        String path = cameraPath;
                        File file = new File(path);
                        if (file.exists()) {
                            path = "file://" + path;
                            uri = Uri.parse(path);
                            SdkLog.info(TAG, uri.toString());
                        }
                    }
                }
                cameraPath = null;
                fileCallback.onReceiveValue(uri);
                fileCallback = null;
                break;
            default:
                break;
        }
    }

    /**
     * Removes every non-digit character and returns "" when there are none; for example, "a1b2"
     * gives "12".
     */
    private String extractDigits(String input) {
        Pattern pattern = Pattern.compile("[^0-9]");
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("").trim();
    }

    private void startFilePicker(String type) {
        if (null == type || type.equals("")) type = "*/*";
        Intent loadFile = new Intent();
        loadFile.setAction(Intent.ACTION_PICK);
        loadFile.setType(type);
        startActivityForResult(loadFile, 2);
    }

    private void checkCameraPermission() {
        // Opens the camera at once if permission is already held, otherwise after the grant;
        // onDenied does nothing.
        if (!PermissionRequester.hasAllPermissions(this, new String[]
                {Manifest.permission.CAMERA})) {
            PermissionRequester helper = new PermissionRequester();
            helper.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    new PermissionRequester.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            SdkLog.info("WebBrowser", "request Camera Permission allow33");
                            launchCamera();
                        }

                        @Override
                        public void onDenied() { }
                    });
        } else
            launchCamera();
    }

    private void launchCamera() {
        // Needs mounted external storage. Without read and write storage permissions, the
        // app-specific external directory replaces the storage root; either way photos go in a
        // "cache" subfolder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String tempDir = Environment.getExternalStorageDirectory().getPath();
                if (!PermissionRequester.hasAllPermissions(this,
                        new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
                        })) {
                    tempDir = getExternalFilesDir(null).getPath();
                    SdkLog.info("WithInputToolWeb", "change external to internal");
                }
                SdkLog.info("path is", tempDir);
                tempDir += File.separator + "cache" + File.separator;
                File folder = new File(tempDir);
                if (!folder.exists()) {
                    folder.mkdirs();
                }

                Intent it = new Intent("android.media.action.IMAGE_CAPTURE");
                // The millisecond timestamp gives each capture its own name, for example
                // p1000.jpg. On Q and later this file is not used, because the MediaStore row
                // receives the output.
                String filename = "p" + System.currentTimeMillis() + ".jpg";
                File file = new File(folder, filename);
                SdkLog.debug("WebBrowser", "activateCamera " + file.getAbsolutePath());
                Uri desFileUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    desFileUri = createImageUri();
                    SdkLog.info(TAG, "createImageUri " + desFileUri.toString());
                    tempPhotoUri = desFileUri.toString();
                } else {
                    setCameraPath(file.getAbsolutePath());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        desFileUri = AlbumFileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    } else {
                        desFileUri = Uri.fromFile(file);
                    }
                }
                it.putExtra("orientation", 0);
                it.putExtra(MediaStore.EXTRA_OUTPUT, desFileUri);
                // Request code 1 routes the result to the camera branch of handleActivityResult.
                startActivityForResult(it, 1);
            } catch (ActivityNotFoundException ex) {
                SdkLog.error(TAG, "catch exception: " + ex.getMessage().toString());
                showDialogMessage(getResources().getString(R.string.web_sdk_save_path_not_found));
            } catch (Exception ex) {
                SdkLog.error(TAG, "catch exception: " + ex.getMessage().toString());
                showDialogMessage(getResources().getString(R.string.web_sdk_save_path_not_found));
            }
        } else
            showDialogMessage(getResources().getString(R.string.web_sdk_sdcard_not_found));
    }

    /**
     * Inserts an empty image row and returns its content URI, on external storage when it is
     * mounted and on internal storage otherwise.
     */
    private Uri createImageUri() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    private void showFileChooserMenu(String type) {
        SdkLog.debug("WebBrowser", "WithInputToolWebActivity(activateFileChooserMenu): TYPE = " + type);
        // Built once with the selection handling below: mode 1 opens the picker with the menu's
        // accept type, mode 2 goes through the camera permission check, and any other mode answers
        // the pending upload with null.
        if (fileChooserMenu == null) {
            fileChooserMenu = new FileChooseMenu(this, new FileChooseMenu.OnSelectListener() {
                @Override
                public void onSelected(int mode) {
                    SdkLog.info("WebBrowser", "choose file mode1 = " + mode);
                    switch (mode) {
                        case 1:
                            startFilePicker(fileChooserMenu.getAcceptType());
                            break;
                        case 2:
                            checkCameraPermission();
                            break;
                        default:
                            if (fileCallback != null) {
                                fileCallback.onReceiveValue(null);
                                fileCallback = null;
                            }
                            break;
                    }
                }
            }, R.layout.sdk_webview_file_choose_menu);
        } else {
            fileChooserMenu.dismiss();
        }
        // Shown anchored to the window's decor view with the requested type, which the picker
        // later reads back through getAcceptType.
        fileChooserMenu.show(type, getWindow().getDecorView());
    }

    public void setCameraPath(String path) {
        cameraPath = path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes through handleActivityResult before the superclass sees it.
        SdkLog.debug("拍照回调：request=" + requestCode + " result=" + resultCode);
        handleActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void showInputTool(boolean disableImg, boolean disableAt, boolean isShowKeyboard) {
        // Slides the bar in with showAnimation; the three flags come straight from the page's
        // bridge call.
        inputTool.show(showAnimation, disableImg, disableAt, isShowKeyboard);
    }

    public void initialize() {
        // Used at startup and by the dismiss bridges; slides the bar out with hideAnimation.
        inputTool.hide(hideAnimation);
    }

    /**
     * Runs on the executor. Before Q each chosen image is encoded as a base64 data URI from its
     * path. From Q on, the bitmap is decoded from its URI, or from a MediaStore URI built from its
     * id, then encoded and recycled.
     */
    public void sendImagesToWeb(String content) {
        JSONObject payload = new JSONObject();
        final ImageSelector imageSelector = AppState.getInstance(this).getImageSelector();
        AppState.getInstance(this).getStorageDir((Context) this);
        try {
            JSONArray arr = new JSONArray();
            for (int i = 0; i < imageSelector.getChosenCount(); i++) {
                ImageItem item = imageSelector.getChosenMap().getItem(i);
                String encode;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    encode = BitmapCompressor.toBase64DataUri(item.getImagePath());
                } else {
                    String imagePath = item.getImagePath();
                    String imageId = item.getImageId();
                    Uri imageUri = item.getImageUri();
                    if (imageUri == null) {
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
                    }
                    Bitmap bitmap = BitmapCompressor.decodeBitmapFromUri(this, imageUri, imagePath);
                    encode = BitmapCompressor.bitmapToBase64(bitmap);
                    SdkLog.info("encode is " + encode);
                    if(bitmap != null) bitmap.recycle();
                }
                // An image that fails to encode is left out and reported in a dialog on the UI
                // thread; the others are still sent.
                if (encode == null) {
                    final String text = getResources().getString(R.string.web_sdk_picture_read_failed);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialogMessage(text);
                        }
                    });
                } else {
                    arr.put(encode);
                }
            }
            // The payload has the form {"images":[...],"content":text}. If an exception stops the
            // loop, whatever was put so far is still sent.
            payload.put("images", arr);
            payload.put("content", content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // escape for the single-quoted JS string literal
        String jsonData = ("('" + payload.toString().replace("\\", "\\\\").replace("'", "\\'") + "')");
        final String script = "javascript:replyc2web" + jsonData;
        SdkLog.error("sendMsgToWeb url : " + script.length() + " content is " + script);
        // runs on the executor: the web view and the bar are touched on the UI thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The selection and the typed text are cleared only after the script is queued,
                // since the payload was built from them.
                webView.loadUrl(script);
                imageSelector.clearMaps();
                inputTool.clearInput();
            }
        });
    }
}

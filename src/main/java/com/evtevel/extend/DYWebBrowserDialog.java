/*
 * Shows a web page in a dialog over a Cocos2dxActivity, sized by the caller but never larger than
 * the display, with the same optional title bar, toolbar and close button as the full-screen
 * browser. The constructor stores the options and clamps the size; onCreate applies the window
 * size and then builds the views and the WebView. Page alerts and confirms become native dialogs,
 * and an "android-file" alert opens a file chooser whose handler is kept on the host activity.
 * Closing tells the native side, hides the keyboard, gives focus back to the game view and
 * dismisses the dialog.
 */
package com.evtevel.extend;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.net.URL;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.R;

public class DYWebBrowserDialog extends Dialog implements View.OnClickListener {

	private WebView webView;
	private TextView titleView;
	private Button backBtn;
	private Button forwardBtn;
	private Button refreshBtn;
	private Button browserBtn;
	private String url;
	private boolean navBarOn;
	private boolean toolBarOn;
	private boolean hideCloseBtn;
	private boolean useCache;
	private int width;
	private int height;
	
	private RelativeLayout topLayout = null;
	private RelativeLayout bottomLayout = null;
	private RelativeLayout bgLayout = null;
	
	/**
	 * Frame rate passed back to the native side on close; the constructor keeps 60 when it is
	 * given -1.
	 */
	private int origFPS = 60;
	/**
	 * Page background colour; it is read in initWebView, so a change only takes effect if made
	 * before onCreate runs on the first show.
	 */
	public int bgColor = Color.WHITE;
	
	/**
	 * Held weakly so the dialog does not keep the activity from being collected; each use calls
	 * get() on it.
	 */
	private WeakReference<Cocos2dxActivity> activityRef;
	
	private static int dialogTheme = android.R.style.Theme_Translucent_NoTitleBar;
	public DYWebBrowserDialog(Cocos2dxActivity context, String url, int width, int height, boolean navBarOn, boolean toolBarOn, int origFPS, boolean hideCloseBtn, boolean useCache) {
		super(context, dialogTheme);
		this.navBarOn = navBarOn;
		this.toolBarOn = toolBarOn;
		this.hideCloseBtn = hideCloseBtn;
		this.useCache = useCache;
		this.url = url;
		
		Window dialogWindow = getWindow();
		int deviceWidth = dialogWindow.getWindowManager().getDefaultDisplay().getWidth();
		int deviceHeight = dialogWindow.getWindowManager().getDefaultDisplay().getHeight();
		// Width and height are capped at the display size, e.g. a requested width of 2000 on a
		// 1080 pixel wide display becomes 1080; smaller values are kept.
		this.height = height <= deviceHeight ? height : deviceHeight;		
		this.width = width > deviceWidth ? deviceWidth : width;
		
		this.activityRef = new WeakReference<Cocos2dxActivity>(context);
		
		if(origFPS != -1) this.origFPS = origFPS;
	}
	
    @Override
	protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.web_browser);
        
        // The window size is set after setContentView and before the views are built, so
        // addCloseButton can rely on width being the real dialog width.
        applyWindowSize();
        
        initViews();
        initWebView();
    }
    
    
    /**
     * Writes the clamped width and height into the window attributes; setAttributes is needed for
     * the changed values to be applied.
     */
    private void applyWindowSize() {
    	Window window = getWindow();
    	WindowManager.LayoutParams mWindowAttributes = window.getAttributes();
    	
    	mWindowAttributes.width = width;
    	mWindowAttributes.height = height;
    	
    	window.setAttributes(mWindowAttributes);
    }
	
	private void initViews() {
		webView = (WebView) findViewById(R.id.webshow);
		backBtn = (Button) findViewById(R.id.BackBtn);
		forwardBtn = (Button) findViewById(R.id.ForwardBtn);
		refreshBtn = (Button) findViewById(R.id.RefrashBtn);
		browserBtn = (Button) findViewById(R.id.BrowserBtn);
		titleView = (TextView) findViewById(R.id.WebTitle);
		topLayout = (RelativeLayout) findViewById(R.id.MyLayout_top);
		bottomLayout = (RelativeLayout) findViewById(R.id.MyLayout_bottom);
		bgLayout = (RelativeLayout) findViewById(R.id.RelativeLayout_bg);
		
		backBtn.setBackgroundResource(android.R.drawable.ic_media_rew);
		backBtn.setOnClickListener(this);
		forwardBtn.setBackgroundResource(android.R.drawable.ic_media_ff);
		forwardBtn.setOnClickListener(this);
		refreshBtn.setBackgroundResource(android.R.drawable.ic_popup_sync);
		refreshBtn.setOnClickListener(this);
		browserBtn.setBackgroundResource(android.R.drawable.ic_menu_set_as);
		browserBtn.setOnClickListener(this);
		
		if(!navBarOn) {
			topLayout.setVisibility(View.GONE);
		}
		if(!toolBarOn) {
			bottomLayout.setVisibility(View.GONE);
		}
		
		// Called last here because it adds to bgLayout, which is looked up above.
		addCloseButton();
	}
	
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		
		// With useCache the WebView's normal cache rules apply; without it every load goes to the
		// network.
		if(this.useCache)
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		else
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webSettings.setUseWideViewPort(true); 
		webSettings.setSupportZoom(true);
		// Unlike the full-screen browser, zoom controls are shown and passwords and form data are
		// not saved.
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		
		ExtendUtility.invokeMethod(webView, "removeJavascriptInterface", new Class[] { String.class }, new Object[] { "searchBoxJavaBridge_" });
		ExtendUtility.invokeMethod(webSettings, "setLoadWithOverviewMode", new Class[] { boolean.class }, new Object[] { true } );
		ExtendUtility.invokeMethod(webSettings, "setPluginsEnabled", new Class[] { boolean.class }, new Object[] { true } );
		ExtendUtility.invokeMethod(webSettings, "setPluginState", new Class[] { WebSettings.PluginState.class }, new Object[] { WebSettings.PluginState.ON } );
		ExtendUtility.invokeMethod(webSettings, "setPluginsEnabled", new Class[] { boolean.class }, new Object[] { true } );
		ExtendUtility.invokeMethod(webSettings, "setAllowUniversalAccessFromFileURLs", new Class[] { boolean.class }, new Object[] { false } );
		ExtendUtility.invokeMethod(webSettings, "setAllowFileAccessFromFileURLs", new Class[] { boolean.class }, new Object[] { false } );
		
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		
		// History, form data and cache are cleared only when caching is off, so a cached session
		// keeps what earlier dialogs stored.
		if(!this.useCache) {
			webView.clearHistory();
			webView.clearFormData();
			webView.clearCache(true);
		}
		
		webView.requestFocus();
		webView.setDownloadListener(new DownloadListener() {
		    @Override
		    public void onDownloadStart(String urlx, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		        Uri uri = Uri.parse(urlx);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        // Downloads are handed to another app through the host activity, since the intent
		        // is started from the activity and not from the dialog.
		        activityRef.get().startActivity(intent);
		    }
		});
		
		// 需要设置WebChromeClient对象，否则无法调用alert函数
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
		// The background colour is applied after loadUrl; the load is asynchronous, so it is set
		// before the page draws.
		webView.setBackgroundColor(bgColor);
	}
	
	private void addCloseButton() {
		Button button = new Button(getContext());
		button.setWidth(60);
		button.setHeight(60);
		bgLayout.addView(button);
		bgLayout.requestLayout();
		if(hideCloseBtn) {
			button.setBackgroundColor(Color.TRANSPARENT);
		} else {
			button.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		}
		button.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		android.view.ViewGroup.MarginLayoutParams margin=new android.view.ViewGroup.MarginLayoutParams(button.getLayoutParams());
		// Uses the dialog width, not the display width, e.g. a 600 pixel wide dialog gives a left
		// margin of 600 - 60 - 16 = 524.
		margin.leftMargin = width - 60 - 16;
		margin.topMargin = 8;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
		button.setLayoutParams(layoutParams);	
		button.requestLayout();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if(id == R.id.BackBtn) {
			webView.goBack();
			return;
		}
		
		if(id == R.id.ForwardBtn) {
			webView.goForward();
			return;
		}
		
		if(id == R.id.RefrashBtn) {
			webView.loadUrl(url);
			return;
		}
		
		if(id == R.id.BrowserBtn) {
			Cocos2dxHelper.openURL(url);
			return;
		}
	}
	
	/**
	 * The native side is told first, then the keyboard is hidden and focus returns to the game
	 * view, so input goes back to the game once the dialog is gone.
	 */
	protected void closeDialog() {
		Cocos2dxHelper.nativeWebBrowserCloseClick(this.origFPS);
		
		if(webView!=null) {
			// Close Soft Input
			InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm != null) {
				imm.hideSoftInputFromWindow(webView.getWindowToken(), 0);
			}
			
			// The GL view is checked for null before requestFocus is called on it.
			if(Cocos2dxActivity.getGLSurfaceView() != null) {
				Cocos2dxActivity.getGLSurfaceView().requestFocus();
			}
		}
		
		// After dismissing, the activity's navigation is hidden again.
		dismiss();
		Cocos2dxActivity.hideNavigation();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back key presses are consumed and not passed to the Dialog's own handling, so the close
		// button is the only way out shown here.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 调用内置的WebView加载url
			view.loadUrl(url);
			return false;
		}
	}
	
	class MyWebChromeClient extends WebChromeClient {
		public MyWebChromeClient() {
			
		}
		private String getDisplayUrl(String url) {
			try {
				URL newUrl = new URL(url);
				String host = newUrl.getHost();
				if(host != null && !TextUtils.isEmpty(host))
					return newUrl.getProtocol() + "://" + host;
				
				if(url.startsWith("file:")) {
					String file = newUrl.getFile();
					if(file != null && !TextUtils.isEmpty(file)){
						return file;
					}
				}
			}catch(Exception e) {
				
			}
			return url;
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			if(message.startsWith("android-file")) {
				String title =  message.substring(message.indexOf(";") + 1);
				// A Dialog has no onActivityResult of its own, so the new handler is stored on the
				// host activity's resultHandler field, replacing any earlier one.
				activityRef.get().resultHandler = new ActivityResultHandler(activityRef.get(), view);
				activityRef.get().resultHandler.openFileChooser(title);
				result.confirm();	
			} else {
				String title = getDisplayUrl(url);
				// Alerts use the host activity as context with an AppCompat light alert theme, and
				// cannot be cancelled, so only OK confirms the result.
				new AlertDialog.Builder(activityRef.get(), R.style.Theme_AppCompat_Light_Dialog_Alert)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setCancelable(false).create().show();
			}
			return true;
		};
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			// OK gives the page's confirm() true and Cancel gives false; the dialog title is the
			// shortened url from getDisplayUrl.
			String title = getDisplayUrl(url);
			new AlertDialog.Builder(activityRef.get(), R.style.Theme_AppCompat_Light_Dialog_Alert)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				})
				.setNegativeButton(android.R.string.cancel,
				new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.cancel();
					}
				})
				.setCancelable(false).create().show();
			return true;
		};
		
		/**
		 * Each page title goes into the title bar text, even when navBarOn is false and the bar is
		 * hidden.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			titleView.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

}

/*
 * Shows a web page full screen in its own activity, with an optional title bar, an optional
 * back/forward/refresh/open-in-browser toolbar and a close button in the top right corner.
 * onCreate reads the launch options from the intent extras, then builds the views, the close
 * button and the WebView in that order. Page JavaScript alert and confirm calls become native
 * dialogs, and an alert whose message starts with "android-file" opens a file chooser whose result
 * comes back through onActivityResult. Closing finishes the activity and passes the saved frame
 * rate to the native side.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.net.URL;

import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.R;

public class DYWebBrowserActivity extends Activity implements View.OnClickListener {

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
	
	private RelativeLayout topLayout = null;
	private RelativeLayout bottomLayout = null;
	private RelativeLayout bgLayout = null;
	
	/**
	 * Frame rate handed back to the native side on close; stays 60 unless the intent gives another
	 * value.
	 */
	private int origFPS = 60;
	
	// 打开文件选择器要用
	ActivityResultHandler fileChooser;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The starting intent must carry extras, or getExtras returns null and the reads below
		// throw; any boolean key that is absent reads as false.
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated views pick it up.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar);
		Bundle bundle = getIntent().getExtras();
		url = bundle.getString("url");
		navBarOn = bundle.getBoolean("navBarOn");
		toolBarOn = bundle.getBoolean("toolBarOn");
		hideCloseBtn = bundle.getBoolean("hideCloseBtn");
		// -1 means "not given", which keeps the default of 60, as DYWebBrowserDialog does.
		if(bundle.getInt("origFPS", -1) != -1) origFPS = bundle.getInt("origFPS");
		useCache = bundle.getBoolean("useCache");
		setContentView(R.layout.web_browser);

		// Order matters: addCloseButton adds its button to bgLayout, which initViews looks up
		// first.
		initViews();
		addCloseButton();
		initWebView();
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
		
		// Hidden bars use GONE rather than INVISIBLE, so the WebView can take the space they would
		// have used.
		if(!navBarOn) {
			topLayout.setVisibility(View.GONE);
		}
		if(!toolBarOn) {
			bottomLayout.setVisibility(View.GONE);
		}
	}
	
	private void initWebView() {
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDomStorageEnabled(true);
		
		// With useCache the page is served from cache when a copy exists and from the network
		// otherwise; without it every load goes to the network.
		if(this.useCache)
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		else
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		
		webSettings.setUseWideViewPort(true); 
		webSettings.setSupportZoom(true);
		
		// These settings are passed by method name and parameter types through ExtendUtility
		// rather than called directly.
		ExtendUtility.invokeMethod(webView, "removeJavascriptInterface", new Class[] { String.class }, new Object[] { "searchBoxJavaBridge_" });
		ExtendUtility.invokeMethod(webSettings, "setLoadWithOverviewMode", new Class[] { boolean.class }, new Object[] { true } );
		ExtendUtility.invokeMethod(webSettings, "setPluginsEnabled", new Class[] { boolean.class }, new Object[] { true } );
		ExtendUtility.invokeMethod(webSettings, "setPluginState", new Class[] { WebSettings.PluginState.class }, new Object[] { WebSettings.PluginState.ON } );
		ExtendUtility.invokeMethod(webSettings, "setPluginsEnabled", new Class[] { boolean.class }, new Object[] { true } );
		ExtendUtility.invokeMethod(webSettings, "setAllowUniversalAccessFromFileURLs", new Class[] { boolean.class }, new Object[] { false } );
		ExtendUtility.invokeMethod(webSettings, "setAllowFileAccessFromFileURLs", new Class[] { boolean.class }, new Object[] { false } );
		
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); 
		// History, form data and the cache are cleared on every open, whatever useCache says, so
		// each session starts empty.
		webView.clearHistory();
		webView.clearFormData();
		webView.clearCache(true);
		webView.requestFocus();
		// Downloads are not handled in the page; the url is handed to another app with an
		// ACTION_VIEW intent.
		webView.setDownloadListener(new DownloadListener() {
		    @Override
		    public void onDownloadStart(String urlx, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		        Uri uri = Uri.parse(urlx);
		        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		        startActivity(intent);
		    }
		});
		
		// 需要设置WebChromeClient对象，否则无法调用alert函数
		webView.setWebChromeClient(new MyWebChromeClient());
		webView.setWebViewClient(new MyWebViewClient());
		webView.loadUrl(url);
	}
	
	/**
	 * Builds a 60 by 60 close button over the page; when hideCloseBtn is set it stays clickable
	 * but has a transparent background.
	 */
	private void addCloseButton() {
		Button button = new Button(this);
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
				closeBrowser();
			}
		});
		
		android.view.ViewGroup.MarginLayoutParams margin=new android.view.ViewGroup.MarginLayoutParams(button.getLayoutParams());
		// Puts the button 16 pixels from the right edge, e.g. on a 1080 pixel wide display the
		// left margin is 1080 - 60 - 16 = 1004; it reads the display width, not the layout width.
		margin.leftMargin = getWindowManager().getDefaultDisplay().getWidth() - 60 - 16;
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
		
		// Refresh reloads the url the activity was started with, not the page currently shown.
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
	 * Finishes first and then tells the native side the browser closed, passing origFPS.
	 */
	protected void closeBrowser() {
		finish();
		Cocos2dxHelper.nativeWebBrowserCloseClick(this.origFPS);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back always closes the browser; the key event is still passed on to the default handling
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			closeBrowser();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Request code 2000 is routed to the handler made by the last "android-file" alert; other
	 * codes, or no handler yet, just go to the default handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {		
		if(requestCode == 2000
				&& fileChooser != null)
		{            
			fileChooser.onActivityResult(resultCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// 调用内置的WebView加载url
			view.loadUrl(url);
			// Every link followed in the page is loaded in this same WebView, and returning true
			// tells the WebView the load is handled.
			return true;
		}
	}
	
	class MyWebChromeClient extends WebChromeClient {
		public MyWebChromeClient() {			
		}
		
		/**
		 * Shortens a url for a dialog title: scheme and host when there is a host; for a file: url
		 * with no host, its path part (path plus any query); otherwise, or if parsing throws, the
		 * url unchanged.
		 */
		private String getDisplayUrl(String url) {
			try {
				URL newUrl = new URL(url);
				String host = newUrl.getHost();
				if(host != null && !TextUtils.isEmpty(host)) {
					return newUrl.getProtocol() + "://" + host;
				}
				
				if(url.startsWith("file:")) {
					String file = newUrl.getFile();
					if(file != null && !TextUtils.isEmpty(file)){
						return file;
					}
				}
			} catch(Exception e) {
				
			}
			
			return url;
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			
			if(message.startsWith("android-file")) {
				// The text after the first ';' becomes the chooser title; if there is no ';',
				// indexOf gives -1 and the whole message is used.
				String title =  message.substring(message.indexOf(";") + 1);
				// Replaces any earlier handler, so only the most recent chooser gets the result in
				// onActivityResult.
				fileChooser = new ActivityResultHandler(DYWebBrowserActivity.this, view);
				fileChooser.openFileChooser(title);
				result.confirm();	
			} else {
				// Normal alerts show a dialog that cannot be cancelled, so the page stays paused
				// until OK confirms the result.
				String title = getDisplayUrl(url);
				new AlertDialog.Builder(DYWebBrowserActivity.this)
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
					new AlertDialog.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						result.confirm();
					}
				}).setCancelable(false).create().show();
			}
			// Returning true tells the WebView the alert was handled here, so it shows no dialog
			// of its own.
			return true;
		};

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			String title = getDisplayUrl(url);
			new AlertDialog.Builder(DYWebBrowserActivity.this)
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
			// OK confirms and Cancel cancels, giving the page's confirm() true or false; the
			// dialog cannot be dismissed any other way.
			return true;
		};
		
		/**
		 * Puts each new page title into the title bar text, even when the bar is hidden.
		 */
		@Override
		public void onReceivedTitle(WebView view, String title) {
			titleView.setText(title);
			super.onReceivedTitle(view, title);
		}
	}

}

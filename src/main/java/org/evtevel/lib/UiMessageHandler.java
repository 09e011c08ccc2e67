package org.evtevel.lib;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evtevel.extend.DYWebBrowserActivity;
import com.evtevel.extend.DYWebBrowserDialog;
import com.evtevel.extend.FriendsWebViewClient;
import com.evtevel.extend.NotchScreenHelper;

import java.lang.ref.WeakReference;

/**
 * Runs the ActivityBridge requests on the UI thread. what: 1 dialog, 2 dialog then exit, 4 open a
 * URL in the system browser, 5 sized in-app browser dialog, 6 full-screen in-app browser, 7 alert
 * with engine buttons (a click goes to nativeAlertViewOnClick with the button index), 8 a settings
 * page (its return goes to nativeOnPermissionManageCallback), 9/10/11 the embedded web view over
 * the game: open, close, move. Positions come in engine space: posY counts from the bottom.
 */
public class UiMessageHandler extends Handler {
	public static class AccountResult {
		public String title;
		public String message;

		public AccountResult(String title, String message) {
			this.title = title;
			this.message = message;
		}
	}

	public static class DialogRequest {
		public String title;
		public String content;
		public String[] buttons;
		public boolean cancelable;

		public DialogRequest(String title, String content, String[] buttons, boolean cancelable) {
			this.title = title;
			this.content = content;
			this.buttons = buttons;
			this.cancelable = cancelable;
		}
	}

	private final WeakReference<Cocos2dxActivity> activityRef;
	private WebView webView = null;

	public UiMessageHandler(Cocos2dxActivity activity) {
		activityRef = new WeakReference<Cocos2dxActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		final Cocos2dxActivity activity = activityRef.get();
		if (activity == null) {
			return;
		}
		switch (msg.what) {
			case 1:
			case 2: {
				AccountResult r = (AccountResult) msg.obj;
				showDialog(activity, r.title, r.message, msg.what == 2);
				break;
			}
			case 4:
				try {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj)));
				} catch (ActivityNotFoundException e) {
					Cocos2dxHelper.nativeLogErrToEngine("Error->openURL: no activity for " + msg.obj);
				}
				break;
			case 5: {
				Bundle b = msg.getData();
				new DYWebBrowserDialog(activity, b.getString("url"), (int) b.getFloat("width"), (int) b.getFloat("height"),
						b.getBoolean("navBarOn"), b.getBoolean("toolBarOn"), b.getInt("origFPS"),
						b.getBoolean("hideCloseBtn"), b.getBoolean("useCache")).show();
				break;
			}
			case 6: {
				Intent intent = new Intent(activity, DYWebBrowserActivity.class);
				intent.putExtras(msg.getData());
				activity.startActivity(intent);
				break;
			}
			case 7:
				showAlertView(activity, (DialogRequest) msg.obj);
				break;
			case 8:
				openSettingPage(activity, msg.arg1);
				break;
			case 9:
				openWebView(activity, msg.getData());
				break;
			case 10:
				closeWebView(activity);
				break;
			case 11:
				if (webView != null) {
					Bundle b = msg.getData();
					webView.setLayoutParams(webViewParams(activity, b.getFloat("posX"), b.getFloat("posY"),
							b.getFloat("width"), b.getFloat("height"), false));
				}
				break;
			default:
				break;
		}
	}

	private void showDialog(final Cocos2dxActivity activity, String title, String message, final boolean exitApp) {
		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (exitApp) {
							// onDestroy ends the process.
							activity.finish();
						}
					}
				}).create();
		dialog.setCancelable(!exitApp);
		dialog.show();
	}

	/** Up to three buttons sit in the dialog's button bar (indexes 0, 1, 2); more become a list. */
	private void showAlertView(Cocos2dxActivity activity, DialogRequest request) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(request.title)
				.setCancelable(request.cancelable);
		String[] buttons = request.buttons == null ? new String[0] : request.buttons;
		if (buttons.length > 3) {
			builder.setItems(buttons, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					reportAlertClick(which);
				}
			});
		} else {
			builder.setMessage(request.content);
			if (buttons.length > 0) builder.setPositiveButton(buttons[0], alertButton(0));
			if (buttons.length > 1) builder.setNegativeButton(buttons[1], alertButton(1));
			if (buttons.length > 2) builder.setNeutralButton(buttons[2], alertButton(2));
		}
		builder.create().show();
	}

	private DialogInterface.OnClickListener alertButton(final int index) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				reportAlertClick(index);
			}
		};
	}

	private static void reportAlertClick(final int index) {
		Cocos2dxActivity.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxHelper.nativeAlertViewOnClick(index);
			}
		});
	}

	/** The app's own settings page (its permissions); what the engine's page ids name is not known here. */
	private void openSettingPage(Cocos2dxActivity activity, int pageId) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null));
		try {
			activity.startActivityForResult(intent, Cocos2dxActivity.REQUEST_CODE_PERMISSIONMANAGE);
		} catch (ActivityNotFoundException e) {
			Cocos2dxHelper.nativeLogErrToEngine("Error->openSetting: no settings page " + pageId);
		}
	}

	private void openWebView(Cocos2dxActivity activity, Bundle b) {
		closeWebView(activity);
		webView = new WebView(activity);
		webView.setBackgroundColor(b.getInt("bgColor"));
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setCacheMode(b.getBoolean("useCache") ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
		boolean needScale = b.getBoolean("needScale");
		settings.setSupportZoom(needScale);
		settings.setBuiltInZoomControls(needScale);
		settings.setDisplayZoomControls(false);
		boolean scrollBar = b.getBoolean("useScrollBar");
		webView.setVerticalScrollBarEnabled(scrollBar);
		webView.setHorizontalScrollBarEnabled(scrollBar);
		webView.setWebViewClient(new FriendsWebViewClient(webView));
		activity.getOverlayLayout().addView(webView, webViewParams(activity, b.getFloat("posX"), b.getFloat("posY"),
				b.getFloat("width"), b.getFloat("height"), b.getBoolean("displaySafeArea")));
		webView.loadUrl(b.getString("url"));
	}

	private void closeWebView(Cocos2dxActivity activity) {
		if (webView == null) {
			return;
		}
		activity.getOverlayLayout().removeView(webView);
		webView.destroy();
		webView = null;
		// The engine's JS replies go to the game board again.
		FriendsWebViewClient.instance = null;
		FriendsWebViewClient.callbacks = null;
		Cocos2dxActivity.getGLSurfaceView().requestFocus();
	}

	private RelativeLayout.LayoutParams webViewParams(Cocos2dxActivity activity, float posX, float posY,
			float width, float height, boolean safeArea) {
		int screenW = Cocos2dxActivity.trueScreenWidth != 0 ? Cocos2dxActivity.trueScreenWidth : activity.getOverlayLayout().getWidth();
		int screenH = Cocos2dxActivity.trueScreenHeight != 0 ? Cocos2dxActivity.trueScreenHeight : activity.getOverlayLayout().getHeight();
		ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams((int) width, (int) height);
		lp.leftMargin = (int) posX;
		lp.topMargin = (int) (screenH - height - posY);
		if (safeArea) {
			lp = NotchScreenHelper.adjustMarginsForNotch(activity, lp, screenW, screenH);
		}
		return new RelativeLayout.LayoutParams(lp);
	}
}

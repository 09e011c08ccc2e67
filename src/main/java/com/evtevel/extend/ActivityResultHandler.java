package com.evtevel.extend;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import org.evtevel.lib.Cocos2dxActivity;
import org.json.JSONObject;

/**
 * The file chooser a page opens with alert("android-file;Title"). The picked file's path goes
 * back to the page as androidFileChosen(path); "" when nothing was picked.
 */
public class ActivityResultHandler {
	private final Activity activity;
	private final WebView webView;

	public ActivityResultHandler(Activity activity, WebView webView) {
		this.activity = activity;
		this.webView = webView;
	}

	public void openFileChooser(String title) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("*/*");
		activity.startActivityForResult(Intent.createChooser(intent, title), Cocos2dxActivity.REQUEST_CODE_FILECHOOSER);
	}

	public void onActivityResult(int resultCode, Intent data) {
		String path = "";
		Uri uri = (resultCode == Activity.RESULT_OK && data != null) ? data.getData() : null;
		if (uri != null) {
			path = ExtendUtility.getFilePathFromUri(activity, uri);
			if (path == null) {
				path = "";
			}
		}
		webView.loadUrl("javascript:androidFileChosen(" + JSONObject.quote(path) + ")");
	}
}

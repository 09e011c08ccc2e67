/*
 * Owns an ImageEditView for a client, registers itself as the view's listener and forwards each
 * event to the client's listener. ensureView creates the view lazily and pushes the current
 * CameraSetting into it. releaseView drops the view on pause, destroy, confirm and close, while
 * back drops it and builds a fresh one at once. Confirm, close and back each clear the client
 * listener afterwards, so a single show delivers at most one of these three.
 */
package zxing.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import zxing.core.IProcessCallback;

public class ImageEditManager implements ImageEditView.ImageEditListener {
	private Activity activity = null;
	private ImageEditView imageEditView = null;
	private ImageEditView.ImageEditListener listener = null;
	private CameraSetting cameraSetting = null;


	public ImageEditManager(Activity activity) {
		this.activity = activity;
		this.ensureView();
	}
	
	
	private void ensureView() {
		if (this.imageEditView == null) {
			this.imageEditView = new ImageEditView(this.activity);
		}
		// Runs on every call, so a view created before setCameraSetting still receives the setting
		// later.
		this.imageEditView.setCameraSetting(cameraSetting);
	}
	
	
	private void releaseView() {
		if (this.imageEditView != null) {
			this.imageEditView.release();
			this.imageEditView = null;
		}
	}


	public void pause() {
		this.releaseView();
	}


	public void destroy() {
		this.releaseView();

		this.activity = null;
		this.listener = null;
	}


	public boolean isShowing() {
		return this.imageEditView != null && this.imageEditView.isShowing();
	}


	public boolean onBackPressed() {
		return this.imageEditView != null && this.imageEditView.onBackPressed();
	}
	
	
	public void setCameraSetting(CameraSetting cameraSetting) {
		this.cameraSetting = cameraSetting;
		this.ensureView();
	}
	
	
	public void show(RelativeLayout container, Bitmap bitmap, final ImageEditView.ImageEditListener listener) {
		this.listener = listener;
		this.ensureView();
		// show this edit view with delegating
		this.imageEditView.show(container, bitmap, false, ImageEditManager.this);
	}


	@Override
	public void onProcess(Bitmap bitmap, IProcessCallback callback) {
		// 如果没有注册监听器， 那么回调成功
		if (this.listener == null) {
			callback.onProcessed(true);
		} else {
			this.listener.onProcess(bitmap, callback);
		}
	}


	@Override
	public void onConfirm(Bitmap bitmap) {
		// The view is released before the client is called back.
		this.releaseView();

		if (this.listener != null) {
			this.listener.onConfirm(bitmap);
			this.listener = null;
		}
	}


	@Override
	public void onClose() {
		this.releaseView();

		if (this.listener != null) {
			this.listener.onClose();
			this.listener = null;
		}
	}


	@Override
	public void onBack() {
		this.releaseView();
		// A fresh view carrying the same CameraSetting is ready for the next show.
		this.ensureView();

		if (this.listener != null) {
			this.listener.onBack();
			this.listener = null;
		}
	}

}

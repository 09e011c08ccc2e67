/*
 * Shows a clip editor over a caller's container and reports the outcome through ClipEditListener.
 * The editor is inflated once into its own RelativeLayout. show posts the attach step through
 * PostHandler. The back, close and confirm buttons each notify the listener and then call hide.
 * hide detaches the view, releases the ClipImageLayout and clears the listener and the showing
 * flag. Listener calls are also posted through PostHandler, but each one captures the listener
 * before hide clears it, so the call reaches the listener that was registered when the button was
 * clicked.
 */
package zxing.more;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alexvasilkov.gestures.R;

import zxing.core.PostHandler;
import zxing.more.clipwindow.ClipImageLayout;

/**
 * This view manages the clip action of image.
 * <p/>
 * 1. <code>show</code> this edit window in a container, and after confirm, close or back,
 * it is removed again with <code>hide</code>.
 * <p/>
 * 2. notify client only with <code>ClipEditListener</code>, through <code>PostHandler</code>
 */
@SuppressWarnings("FieldCanBeLocal")
public class ClipImageEditView {

	public interface ClipEditListener {

		/** 执行Confirm动作 */
		void onConfirm(Bitmap bitmap);

		/** 执行Close动作 */
		void onClose();

		/** 执行Back动作 */
		void onBack();
	}


	private Activity activity = null;
	private ViewGroup parentView = null;        // 图片编辑View的父容器
	private ViewGroup rootView = null;          // 图片编辑View的容器
	private ClipEditListener listener = null;
	/**
	 * Becomes true only once the posted attach step has run, so it can still be false right after
	 * show returns.
	 */
	private boolean showing = false;			// 图片编辑界面是否正在显示
	
	/** Edit图片的相关View */
	private ClipImageLayout clipLayout = null;

	/** Edit Control元素 */
	private View backButton = null;
	private View closeButton = null;
	private View confirmButton = null;

	/**
	 * Inflates and binds everything once. The same rootView is then added to and removed from
	 * containers on each show and hide.
	 */
	public ClipImageEditView(Activity activity) {
		// init activity
		this.activity = activity;
		this.rootView = new RelativeLayout(activity);
		
		// inflate inner layout
		activity.getLayoutInflater().inflate(R.layout.layout_edit_image, this.rootView, true);

		// initiating all associated views
		this.clipLayout = (ClipImageLayout) this.findView(R.id.clipImageLayout);

		this.backButton = this.findView(R.id.ivBack);
		this.closeButton = this.findView(R.id.ivClose);
		this.confirmButton = this.findView(R.id.ivConfirm);
		
		this.bindButtons();
	}


	private View findView(int id) {
		return this.rootView.findViewById(id);
	}
	
	
	private void bindButtons() {
		// Each button notifies before hiding. The notify method reads the listener field
		// synchronously, and hide then sets that field to null.
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyBack();
				hide();
			}
		});
		
		this.closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyClose();
				hide();
			}
		});
		
		this.confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The clip is taken before hide releases the clip layout it comes from.
				Bitmap bitmap = ClipImageEditView.this.clipLayout.clip();
				notifyConfirm(bitmap);
				hide();
			}
		});
	}

	/**
	 * Everything runs later on the PostHandler queue. The zoom style is set before the view is
	 * attached, and the bitmap after.
	 */
	public void show(final RelativeLayout container, final Bitmap bitmap, final boolean fullStyle, final ClipEditListener listener) {
		PostHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				// init container and listener
				parentView = container;
				ClipImageEditView.this.listener = listener;

				// fill view
				RelativeLayout.LayoutParams prm = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				ClipImageEditView.this.clipLayout.setZoomStyleFull(fullStyle);
				ClipImageEditView.this.parentView.addView(ClipImageEditView.this.rootView, prm);
				ClipImageEditView.this.clipLayout.setBitmap(bitmap);

				// register flag
				ClipImageEditView.this.showing = true;
			}
		});
	}
	
	
	private void notifyBack() {
		// Captured now because hide clears the field before this posted runnable runs.
		final ClipEditListener l = this.listener;
		PostHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onBack();
				}
			}
		});
	}
	
	
	private void notifyClose() {
		final ClipEditListener l = this.listener;
		PostHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onClose();
				}
			}
		});
	}
	
	
	private void notifyConfirm(final Bitmap bitmap) {
		final ClipEditListener l = this.listener;
		PostHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				if (l != null) {
					l.onConfirm(bitmap);
				}
			}
		});
	}
	
	
	/** 响应硬件Back键, 如果该界面已经显示, 那么消隐它, 优先级高于父容器 */
	@UiThread
	public boolean onBackPressed() {
		// Goes through the back button, so the hardware key gives the same onBack notification and
		// hide as a tap on it.
		if (this.showing) {
			this.backButton.performClick();
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Can run even if the editor was never shown: removal is skipped when there is no parent, but
	 * clipLayout.release still runs.
	 */
	public void hide() {
		// 移除该控件
		// 清空所有变量
		if (this.parentView != null && this.rootView != null) {
			this.parentView.removeView(this.rootView);
		}
		
		// 解放图片裁剪界面资源
		this.clipLayout.release();

		this.parentView = null;
		this.listener = null;
		this.showing = false;
	}
	
	
	/** 释放资源, 无临时资源可恢复, 一次性结束工作 */
	public void release() {
		// Only drops the Activity reference; the views keep the state hide left them in.
		this.activity = null;
	}
	
	
	/** 图片编辑界面是否显示 */
	public boolean isShowing() {
		return this.showing;
	}
}

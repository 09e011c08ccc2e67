/*
 * Shows a crop editor over a caller's container, where the user pans, zooms and rotates an image
 * under a square crop area, and turns confirm into a processing pipeline. Confirm crops the image
 * and switches the UI into a scanning state. A new thread then runs the CameraSetting's image
 * processors in order and hands the result to ImageEditListener.onProcess together with a
 * ProcessCallback. That callback returns to the main thread through PostHandler. It either
 * confirms and hides, or shows a dialog whose buttons replay the back or close button.
 * setCameraSetting must be called before show, because showing and processing read its hint texts.
 */
package zxing.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.R;
import com.alexvasilkov.gestures.commons.ListenableCropAreaView;
import com.alexvasilkov.gestures.views.GestureImageView;

import java.util.List;

import zxing.core.IProcessCallback;
import zxing.core.PostHandler;
import zxing.helper.ScanFrameOverlay;
import zxing.helper.ScreenUtil;
import zxing.more.imageprocess.ImageProcessor;
import zxing.util.Log;

/**
 * This view manages the edit action of image.
 * <p/>
 * 1. <code>show</code> this edit view in a container, and after it succeeds, fails or is cancelled,
 * it is removed again with <code>hide</code>.
 * <p/>
 * 2. on confirm, each action is performed in this order:
 * 1) the image processors of the camera setting
 * 2) {@link ImageEditListener#onProcess}, which reports back through {@link ProcessCallback}
 * 3) notify confirm, or show the failure dialog
 * <p/>
 * 3. notify client only with <code>ImageEditListener</code>
 * <p/>
 * 4. the processors are executed in a thread, and <code>PostHandler</code> is used to transform
 * the actions to the <code>mainLooper</code> thread
 */
@SuppressWarnings("FieldCanBeLocal")
public class ImageEditView {

	public interface ImageEditListener {
		
		/** 图片处理过程 */
		void onProcess(Bitmap bitmap, IProcessCallback callback);
		
		/** 执行Confirm动作 */
		void onConfirm(Bitmap bitmap);
		
		/** 执行Close动作 */
		void onClose();
		
		/** 执行Back动作 */
		void onBack();
	}

	/** used to wrap the processor callback, and process at last */
	private class ProcessCallback implements IProcessCallback {
		/**
		 * The processed bitmap to hand to onConfirm; cleared once the posted result has been
		 * handled.
		 */
		private Bitmap bitmap = null;
		/**
		 * Set when the callback is created, after the processors have run, so the logged time
		 * covers only the listener's own processing.
		 */
		private long startTime = 0;

		public ProcessCallback(final Bitmap bitmap) {
			this.bitmap = bitmap;
			this.startTime = System.currentTimeMillis();
		}
		
		@Override
		public void onProcessed(final boolean success) {
			Log.i("qrCodeScan", "ImageEdit, app process image, time cost " + (System.currentTimeMillis() - this.startTime) + "ms.");
			// The UI change and the listener notification are posted to the main thread, whichever
			// thread calls onProcessed.
			PostHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					// stop the animation
					ImageEditView.this.cropDrawer.setScanning(false);

					if (success) {
						notifyConfirm(ProcessCallback.this.bitmap);
						ImageEditView.this.hide();
					} else {
						new AlertDialog.Builder(activity)
								.setMessage(cameraSetting.failHintText)
								.setPositiveButton("重试", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Retry replays the back button: the listener gets onBack
										// and the view is hidden.
										ImageEditView.this.backButton.performClick();
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Cancel replays the close button: the listener gets
										// onClose and the view is hidden.
										ImageEditView.this.closeButton.performClick();
									}
								})
								.create().show();
					}
					ProcessCallback.this.bitmap = null;
				}
			});
		}
	}

	/**
	 * Read without null checks for editHintText, processHintText, failHintText and
	 * imageProcessors.
	 */
	private CameraSetting cameraSetting = null;
	private Activity activity = null;
	private ViewGroup parentView = null;        // 图片编辑View的父容器
	private ViewGroup rootView = null;          // 图片编辑View的容器
	private ImageEditListener listener = null;
	/**
	 * True from attachView until hide; onBackPressed reads it.
	 */
	private boolean showing = false;			// 图片编辑界面是否正在显示
	
	/** Edit图片的相关View */
	private GestureImageView imageView = null;
	private ListenableCropAreaView cropView = null;
	/**
	 * Draws the frame of the crop area and the scanning animation that marks the processing state.
	 */
	private ScanFrameOverlay cropDrawer = null;
	private TextView hintView = null;

	/** Edit Control元素 */
	private View controlsView = null;
	private View backButton = null;
	private View closeButton = null;
	private View confirmButton = null;
	
	public ImageEditView(Activity activity) {
		// init activity
		this.activity = activity;
		this.rootView = new RelativeLayout(activity);
		
		// inflate inner layout
		activity.getLayoutInflater().inflate(R.layout.layout_edit_image_2, this.rootView, true);
		
		// initiating all associated views
		this.imageView = (GestureImageView) this.findView(R.id.gestureView);
		this.cropView = (ListenableCropAreaView) this.findView(R.id.cropView);
		this.hintView = (TextView) this.findView(R.id.tvHint);
		this.backButton = this.findView(R.id.ivBack);
		this.closeButton = this.findView(R.id.ivClose);
		this.confirmButton = this.findView(R.id.ivConfirm);
		// Hidden while processing, so the buttons cannot be pressed again until resetUi makes them
		// visible.
		this.controlsView = this.findView(R.id.cameraCtrlLayout);
		
		this.bindButtons();
		this.setupCropper();
	}


	private View findView(int id) {
		return this.rootView.findViewById(id);
	}
	
	
	private void bindButtons() {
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
				// Unlike back and close, confirm does not hide here; hiding waits for a successful
				// ProcessCallback.
				Bitmap bitmap = ImageEditView.this.imageView.crop();
				processAndConfirm(bitmap);
			}
		});
	}
	
	
	// 设置拖动编辑图片的相关view
	private void setupCropper() {
		// 配置GestureImageView的手势, 缩放, 适配方式, 对齐和动画参数
		this.imageView.getController().getSettings()
				.setPanEnabled(true)
				.setZoomEnabled(true)
				.setDoubleTapEnabled(false)
				.setRotationEnabled(true)
				.setRestrictRotation(false)
				.setOverscrollDistance(this.activity, 0, 0)
				.setMinZoom(0.5f)
				.setMaxZoom(10.0f)
				.setOverzoomFactor(2.0f)
				.setExitEnabled(false)
				.setFillViewport(false)
				.setFitMethod(Settings.Fit.INSIDE)
				.setGravity(Gravity.CENTER)
				.setAnimationsDuration(300L);

		// 设置CROP的相关参数
		this.cropView.setAspect(1f);
		this.cropView.setRulesCount(1, 1);
		this.cropView.setImageView(this.imageView);
		// Moves the hint so its bottom sits ScreenUtil.toPixels(16) pixels above the top of the
		// crop area. Example: a crop top of 400, a hint height of 60 and toPixels giving 48
		// produce a top margin of 400 - 60 - 48 = 292. Nothing changes while the crop top is not
		// below the hint's height.
		this.cropView.setAreaListener(new ListenableCropAreaView.a_2() {
			@Override
			public void a(RectF rectF) {
				int croppedOffset = (int)rectF.top;
				int hintViewHeight = ImageEditView.this.hintView.getHeight();

				if (croppedOffset > hintViewHeight) {
					// 如果此时, hintView还没有绘制好, 就获取他的预估高度
					if (hintViewHeight == 0) {
						hintViewHeight = ImageEditView.this.hintView.getMeasuredHeight();
					}

					final int margin = croppedOffset - hintViewHeight - ScreenUtil.toPixels(16, ImageEditView.this.activity);

					// The layout params are changed on the main thread through PostHandler.
					PostHandler.postEvent(new Runnable() {
						@Override
						public void run() {
							/** 调整HintView的margin */
							RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)ImageEditView.this.hintView.getLayoutParams();
							params.setMargins(0, margin, 0, 0);
							ImageEditView.this.hintView.setLayoutParams(params);
						}
					});
				}
			}
		});

		// 注册角框绘制器和动画效果绘制器
		this.cropDrawer = new ScanFrameOverlay(this.cropView);
		// Starts idle. processAndConfirm turns the animation on, and ProcessCallback or resetUi
		// turns it off.
		this.cropDrawer.setScanning(false);
		this.cropView.setDrawListener(this.cropDrawer);

		// 再次设置GestureImageView的适配方式
		this.imageView.getController().getSettings().setFitMethod(Settings.Fit.INSIDE);
	}
	
	
	public void setCameraSetting(CameraSetting cameraSetting) {
		this.cameraSetting = cameraSetting;
	}

	
	public void show(final RelativeLayout container, final Bitmap bitmap, final boolean fullStyle, final ImageEditListener listener) {
		// On the main thread the view is attached at once, so showing is already true when show
		// returns. From any other thread the attach is posted.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			// accessed in UI thread
			Log.d("test", "ImageEditView, show, directly.");
			this.attachView(container, bitmap, fullStyle, listener);
		} else {
			PostHandler.postEvent(new Runnable() {
				@Override
				public void run() {
					Log.d("test", "ImageEditView, show, inDirectly.");
					attachView(container, bitmap, fullStyle, listener);
				}
			});
		}
	}

	private void attachView(final RelativeLayout container, final Bitmap bitmap, final boolean fullStyle, final ImageEditListener listener) {
		// init container and listener
		this.parentView = container;
		this.listener = listener;
		// Undoes any processing state a previous confirm left behind: hint text, animation,
		// controls and gestures.
		this.resetUi();

		this.parentView.addView(this.rootView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		Log.d("test", "ImageEditView, show, addView.");
		this.imageView.setImageBitmap(bitmap);

		// register flag
		this.showing = true;
	}
	
	
	private void resetUi() {
		this.hintView.setText(this.cameraSetting.editHintText);
		this.cropDrawer.setScanning(false);
		this.controlsView.setVisibility(View.VISIBLE);
		this.setGesturesEnabled(true);
	}
	
	
	/** The library counts disables; this only flips between on and off. */
	private void setGesturesEnabled(boolean enabled) {
		Settings settings = this.imageView.getController().getSettings();
		// Acts only on an actual change, so repeated resets or confirms never stack up disables
		// that a single enable could not undo.
		if (settings.isGesturesEnabled() != enabled) {
			if (enabled) {
				settings.enableGestures();
			} else {
				settings.disableGestures();
			}
		}
	}


	private void processAndConfirm(final Bitmap bitmap) {
		// 进入处理状态, 更新UI元素
		this.cropDrawer.setScanning(true);
		this.hintView.setText(this.cameraSetting.processHintText);
		this.controlsView.setVisibility(View.GONE);
		this.setGesturesEnabled(false);
		
		// 在线程中处理图片信息
		new Thread(new Runnable() {
			@Override
			public void run() {
				long startTimeMills = System.currentTimeMillis();

				// first run the processors of the camera setting
				Bitmap newBitmap = bitmap;
				// Each processor receives the previous one's output. If one throws, the remaining
				// processors are skipped, the error is only logged, and the last bitmap produced
				// so far is passed on.
				List<ImageProcessor> imageProcessorList = cameraSetting.imageProcessors;
				if (imageProcessorList != null) {
					try {
						for (ImageProcessor imageProcessor : imageProcessorList) {
							newBitmap = imageProcessor.process(newBitmap);
						}
					} catch (Throwable e) {
						e.printStackTrace();
						Log.e("qrCodeScan", "error occurs while processing image, error: " + e.getMessage());
					}
				}
				Log.i("qrCodeScan", "ImageEdit, inner process image, time cost " + (System.currentTimeMillis() - startTimeMills) + "ms, processSize: " + (imageProcessorList == null ? 0 : imageProcessorList.size()));

				// 然后执行外部注册的监听器
				if (listener != null) {
					listener.onProcess(newBitmap, new ProcessCallback(newBitmap));
				}
			}
		}).start();
	}
	
	
	private void notifyBack() {
		// Read now, before hide clears the field, so the posted call still reaches this listener.
		final ImageEditListener l = this.listener;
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
		final ImageEditListener l = this.listener;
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
		final ImageEditListener l = this.listener;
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
		if (this.showing) {
			this.backButton.performClick();
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Detaches the view and clears state right away, but defers the gesture controller's
	 * resetState to a later main-thread turn through PostHandler. The view is kept and can be
	 * shown again.
	 */
	public void hide() {
		// 移除该控件
		// 清空所有变量
		if (this.parentView != null && this.rootView != null) {
			this.parentView.removeView(this.rootView);
		}
		
		// 通过PostHandler延后处理GestureImageView的控制器
		PostHandler.postEvent(new Runnable() {
			@Override
			public void run() {
				imageView.getController().resetState();
			}
		});
		
		this.parentView = null;
		this.listener = null;
		this.showing = false;
	}
	
	
	/** 释放资源, 无临时资源可恢复, 一次性结束工作 */
	public void release() {
		// Only drops the Activity reference; the views, listener field and CameraSetting are kept.
		this.activity = null;
	}
	
	
	/** 图片编辑界面是否显示 */
	public boolean isShowing() {
		return this.showing;
	}
}

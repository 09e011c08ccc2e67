/*
 * Builds a native Android overlay on top of the Cocos2dx content layout: a full-screen top layer,
 * at most one dialog inside it, and image buttons keyed by slot in either. Each public static
 * method checks the shared instance on the calling thread, then posts its view work to the UI
 * thread. The posted work re-checks the state because clean or a remove call may have run in
 * between. addTopLayout must come first: it is the only static entry point that creates the
 * instance and the layer, and every other call returns early without them. Button clicks go back
 * to native code on the GL thread.
 */
package com.evtevel.extend;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.Hashtable;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;

public class DYAppViewManager {

	/**
	 * The one shared manager. It is set by the constructor, reset to null by clean, and read both
	 * on the calling thread and inside UI-thread runnables.
	 */
	private static DYAppViewManager instance = null;

	private Activity activity = null;

	/* 上层层按钮集合 */
	private Hashtable<Integer, ImageButton> topButtons = null;
	/* 对话框层按钮集合 */
	private Hashtable<Integer, ImageButton> dialogButtons = null;

	/**
	 * Parent of topLayout, taken from the Cocos2dxActivity content layout; it stays null if no
	 * activity was available at construction.
	 */
	private FrameLayout rootLayout = null;
	/**
	 * Full-screen layer holding the top buttons and the dialog. When it is non-null, topButtons is
	 * non-null too, because both are created together and cleared together.
	 */
	private RelativeLayout topLayout = null;
	/**
	 * The single dialog. A non-null value blocks addDialog and enables addButtonToDialog.
	 */
	private RelativeLayout dialogLayout = null;

	/**
	 * Assumes the helper's activity is a Cocos2dxActivity; the cast is made only when an activity
	 * exists.
	 */
	private DYAppViewManager() {
		this.activity = Cocos2dxHelper.getActivity();
		if (this.activity != null) {
			this.rootLayout = ((Cocos2dxActivity) this.activity).getContentLayout();
		}
		instance = this;
	}

	/**
	 * 获取对象实例
	 */
	public static DYAppViewManager getInstance() {
		if (instance == null) {
			instance = new DYAppViewManager();
		}
		return instance;
	}

	/**
	 * Tears down the whole overlay. The static reference is dropped right away, and the view
	 * cleanup happens later on the UI thread.
	 */
	public static void clean() {

		Log.d(DYAppViewManager.class.getSimpleName(), "clean!");
		if (instance == null) {
			return;
		}
		// Nulling instance before posting makes later static calls, and runnables still queued
		// from them, see no manager and return; the cleanup itself works through the captured
		// self.
		final DYAppViewManager self = instance;
		instance = null;
		Activity activity = self.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (self.dialogButtons != null) {
					self.dialogButtons.clear();
					self.dialogButtons = null;
				}
				// The dialog is a child of topLayout, so removing topLayout below also detaches it
				// from the screen.
				self.dialogLayout = null;
				if (self.topButtons != null) {
					self.topButtons.clear();
					self.topButtons = null;
				}
				if (self.topLayout != null) {
					self.rootLayout.removeView(self.topLayout);
					self.topLayout = null;
				}
				self.rootLayout.requestLayout();
				self.rootLayout = null;
				self.activity = null;
			}
		});
	}

	/**
	 * Creates the top layer on first use; repeated calls keep the same layer and only replace or
	 * clear its background.
	 */
	public static void addTopLayout(final boolean hasBackground, final byte[] imageData) {

		Cocos2dxHelper.nativeLogToEngine("DYAppViewManager->addTopLayout");
		getInstance();

		Activity activity = instance.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// The manager may have been cleaned, or built without an activity, between posting
				// and running.
				if (instance == null || instance.rootLayout == null) {
					return;
				}

				if (instance.topLayout == null) {
					instance.topLayout = new RelativeLayout(instance.activity);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					instance.rootLayout.addView(instance.topLayout, params);
					if (instance.topButtons == null) {
						instance.topButtons = new Hashtable<Integer, ImageButton>();
					}
				}

				// 设置背景图片
				if (hasBackground) {
					Bitmap bitmap = ExtendUtility.decodeBitmapFromBytes(imageData);
					if (bitmap == null) {
						Cocos2dxHelper
								.nativeLogToEngine("addOverLayout-->Error:bitmap is null");
						return;
					}

					// setBackground exists from API 16; older devices use the deprecated
					// setBackgroundDrawable with the same effect.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						instance.topLayout.setBackground(new BitmapDrawable(
								instance.activity.getResources(), bitmap));
					else
						instance.topLayout.setBackgroundDrawable(new BitmapDrawable(
								instance.activity.getResources(), bitmap));
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
						instance.topLayout.setBackground(null);
					else
						instance.topLayout.setBackgroundDrawable(null);
				}

				instance.rootLayout.requestLayout();
			}
		});
	}

	/**
	 * Removes the top layer together with everything in it. The button maps are dropped because
	 * their views go away with the layer.
	 */
	public static void removeTopLayout() {

		Log.d(DYAppViewManager.class.getSimpleName(), "removeOverLayout!");
		if (instance == null) {
			return;
		}
		Activity activity = instance.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (instance == null || instance.rootLayout == null || instance.topLayout == null) {
					return;
				}

				if (instance.topButtons != null) {
					instance.topButtons.clear();
					instance.topButtons = null;
				}
				if (instance.dialogButtons != null) {
					instance.dialogButtons.clear();
					instance.dialogButtons = null;
				}
				instance.dialogLayout = null;
				instance.rootLayout.removeView(instance.topLayout);
				instance.topLayout = null;
				instance.rootLayout.requestLayout();
			}
		});
	}

	/**
	 * Switches only between VISIBLE and INVISIBLE; any other visibility state is left as it is.
	 * INVISIBLE keeps the layer's space in layout.
	 */
	public static void setVisible(final boolean visible) {

		if (instance == null) {
			return;
		}
		Activity activity = instance.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (instance == null || instance.rootLayout == null || instance.topLayout == null) {
					return;
				}

				if (visible) {
					if (instance.topLayout != null) {
						if (instance.topLayout.getVisibility() == View.INVISIBLE) {
							instance.topLayout.setVisibility(View.VISIBLE);
						}
					}
				} else {
					if (instance.topLayout != null) {
						if (instance.topLayout.getVisibility() == View.VISIBLE) {
							instance.topLayout.setVisibility(View.INVISIBLE);
						}
					}
				}
			}
		});
	}

	/**
	 * Places one dialog on the top layer. left and bottom are measured from the screen's
	 * bottom-left corner, and the image is chosen by scaled as for buttons.
	 */
	public static void addDialog(final byte[] imageData, final int left,
			final int bottom, final int width, final int height,
			final boolean scaled, final int scaleWidth, final int scaleHeight) {

		Log.d(DYAppViewManager.class.getSimpleName(), "addDialog->left:" + left
				+ ",bottom:" + bottom + ",width:" + width + ",height:" + height);
		if (instance == null) {
			return;
		}
		Activity activity = instance.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (instance == null || instance.rootLayout == null || instance.topLayout == null) {
					return;
				}

				// Only one dialog may exist at a time; the caller must call removeDialog before
				// adding another.
				if (instance.dialogLayout != null) {
					Cocos2dxHelper
							.nativeLogToEngine("AddDialog-->Wanning:a dialog exist,please remove it first!");
					return;
				}
				instance.dialogLayout = new RelativeLayout(instance.activity);
				if (instance.dialogButtons == null) {
					instance.dialogButtons = new Hashtable<Integer, ImageButton>();
				}

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						width, height);
				layoutParams.leftMargin = left;
				// 由底部坐标换算为顶部边距
				int top = Cocos2dxActivity.trueScreenHeight - height - bottom;
				layoutParams.topMargin = top <= 0 ? 0 : top;
				instance.dialogLayout.setLayoutParams(layoutParams);
				instance.topLayout.addView(instance.dialogLayout);

				// 设置背景图片
				Bitmap bitmap = null;
				// scaled picks createBitmapFromPixels with scaleWidth and scaleHeight; otherwise
				// the bytes go to decodeBitmapFromBytes.
				if (scaled) {
					bitmap = ExtendUtility.createBitmapFromPixels(scaleWidth,
							scaleHeight, imageData);
				} else {
					bitmap = ExtendUtility.decodeBitmapFromBytes(imageData);
				}
				// On failure the dialog stays attached without a background, and dialogLayout
				// remains set, so buttons can still be added to it.
				if (bitmap == null) {
					Cocos2dxHelper
							.nativeLogToEngine("addDialog-->Error:bitmap is null");
					return;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					instance.dialogLayout.setBackground(new BitmapDrawable(
							instance.activity.getResources(), bitmap));
				} else {
					instance.dialogLayout
							.setBackgroundDrawable(new BitmapDrawable(
									instance.activity.getResources(), bitmap));
				}

				instance.rootLayout.requestLayout();
			}
		});
	}

	/**
	 * Detaches the dialog. The map of dialog buttons is emptied but kept, so a later dialog reuses
	 * it.
	 */
	public static void removeDialog() {

		Log.d(DYAppViewManager.class.getSimpleName(), "removeDialog");
		if (instance == null) {
			return;
		}
		Activity activity = instance.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (instance == null || instance.rootLayout == null || instance.topLayout == null
						|| instance.dialogLayout == null) {
					return;
				}

				instance.topLayout.removeView(instance.dialogLayout);
				instance.dialogLayout = null;
				if (instance.dialogButtons != null) {
					instance.dialogButtons.clear();
				}
				instance.rootLayout.requestLayout();
			}
		});
	}

	/**
	 * Adds an image button to the top layer at a bottom-based position, using the same top-margin
	 * conversion as addDialog.
	 */
	public static void addButton(final int slot, final byte[] imageData,
			final int left, final int bottom, final int width,
			final int height, final boolean scaled, final int scaleWidth,
			final int scaleHeight) {

		Log.d(DYAppViewManager.class.getSimpleName()  , "addButton slot:" + slot + ",width:"
				+ width + ",height:" + height);
		if (instance == null) {
			return;
		}
		Activity activity = instance.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (instance == null || instance.rootLayout == null || instance.topLayout == null) {
					return;
				}

				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						width, height);
				layoutParams.leftMargin = left;
				int top = Cocos2dxActivity.trueScreenHeight - height - bottom;
				layoutParams.topMargin = top <= 0 ? 0 : top;
				ImageButton imageButton = new ImageButton(instance.activity);
				imageButton.setLayoutParams(layoutParams);
				instance.topLayout.addView(imageButton);
				// The listener captures slot, so each click reports the slot the button was
				// created with.
				imageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(DYAppViewManager.class.getSimpleName(), "onButtonClick:slot:" + slot);
						dispatchButtonClick(slot);
					}
				});

				// 设置按钮图片
				Bitmap bitmap = null;
				if (scaled) {
					bitmap = ExtendUtility.createBitmapFromPixels(scaleWidth,
							scaleHeight, imageData);
				} else {
					bitmap = ExtendUtility.decodeBitmapFromBytes(imageData);
				}
				if (bitmap == null) {
					Cocos2dxHelper.nativeLogToEngine("addButton-->Error:bitmap is null");
					return;
				}

				// The default button background is removed and made transparent, so only the
				// bitmap is drawn.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					 imageButton.setBackground(null);
				} else {
					imageButton.setBackgroundDrawable(null);
				}

				imageButton.setBackgroundColor(Color.TRANSPARENT);
				imageButton.setImageBitmap(bitmap);

				instance.rootLayout.requestLayout();

				// A repeated slot replaces the earlier button for that slot.
				ImageButton oldButton = instance.topButtons.put(slot, imageButton);
				if (oldButton != null) {
					instance.topLayout.removeView(oldButton);
				}
			}
		});
	}
	
	/**
	 * Adds an image button inside the dialog. Its position is measured from the dialog's
	 * bottom-left corner and clamped so the button stays inside the dialog's box.
	 */
	public static void addButtonToDialog(final int slot, final byte[] imageData,
			final int left, final int bottom, final int width,
			final int height, final boolean scaled, final int scaleWidth,
			final int scaleHeight) {

		Log.d(DYAppViewManager.class.getSimpleName(), "addButtonToDialog slot:" + slot 
				+ ",left:" + left + ",bottom:" + bottom
				+ ",width:" + width + ",height:" + height);
		if (instance == null) {
			return;
		}
		Activity activity = instance.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (instance == null || instance.rootLayout == null || instance.topLayout == null
						|| instance.dialogLayout == null) {
					return;
				}
				// These are the width and height passed to addDialog, read back from the params
				// set there.
				RelativeLayout.LayoutParams dialogParams = (RelativeLayout.LayoutParams)instance.dialogLayout.getLayoutParams();
				int dialogWidth = dialogParams.width;
				int dialogHeight = dialogParams.height;
				
				// 按钮位置限制在对话框范围内
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						width, height);
				// Example: with a dialog of 400 by 300 and a button of 100 by 50, left 350 gives
				// min(350, 300), which is 300. A left of 0 or less gives 0.
				layoutParams.leftMargin = left > 0 ? (left < (dialogWidth -width) ? left : (dialogWidth -width)) : 0;
				// Example: bottom 20 gives top 300 - 50 - 20 = 230, which is kept. bottom -10
				// gives 260, which is clamped to 250. bottom 260 or more gives top 0.
				int top = dialogHeight - height - bottom;
				layoutParams.topMargin = top > 0 ? (top < (dialogHeight - height) ? top : (dialogHeight - height)) : 0;
				ImageButton imageButton = new ImageButton(instance.activity);
				imageButton.setLayoutParams(layoutParams);
				instance.dialogLayout.addView(imageButton);
				imageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.d(DYAppViewManager.class.getSimpleName(), "onButtonClick:slot:" + slot);
						dispatchButtonClick(slot);
					}
				});

				// 设置按钮图片
				Bitmap bitmap = null;
				if (scaled) {
					bitmap = ExtendUtility.createBitmapFromPixels(scaleWidth,
							scaleHeight, imageData);
				} else {
					bitmap = ExtendUtility.decodeBitmapFromBytes(imageData);
				}
				if (bitmap == null) {
					Cocos2dxHelper.nativeLogToEngine("addButton-->Error:bitmap is null");
					return;
				}

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					 imageButton.setBackground(null);
				} else {
					imageButton.setBackgroundDrawable(null);
				}

				imageButton.setBackgroundColor(Color.TRANSPARENT);
				imageButton.setImageBitmap(bitmap);

				instance.rootLayout.requestLayout();

				// dialogButtons is non-null here because addDialog created it before dialogLayout
				// could be non-null. A repeated slot replaces the earlier button for that slot.
				ImageButton oldButton = instance.dialogButtons.put(slot, imageButton);
				if (oldButton != null) {
					instance.dialogLayout.removeView(oldButton);
				}
			}
		});
	}
	
	/**
	 * Removes the button for a slot from the top layer and from the dialog; the same slot number
	 * may exist in both maps, and both are removed.
	 */
	public static void removeButton(final int slot)
	{
		Log.d(DYAppViewManager.class.getSimpleName(), "removeButton,slot:" + slot);
		if (instance == null) {
			return;
		}
		Activity activity = instance.activity;
		if (activity == null) {
			return;
		}

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (instance == null || instance.rootLayout == null || instance.topLayout == null ) {
					return;
				}
				ImageButton button;
				
				if (instance.topButtons!=null && instance.topButtons.containsKey(slot))
				{
					button = instance.topButtons.get(slot);
					instance.topLayout.removeView(button);
					instance.topButtons.remove(slot);
				}
				
				// dialogButtons holds entries only while dialogLayout is set, because removeDialog
				// empties it and the other teardown paths null it, so the removal below has a
				// parent.
				if (instance.dialogButtons != null && instance.dialogButtons.containsKey(slot))
				{
					button = instance.dialogButtons.get(slot);
					instance.dialogLayout.removeView(button);
					instance.dialogButtons.remove(slot);
				}
				
				instance.rootLayout.requestLayout();
			}
		});
	}

	/**
	 * Clicks arrive on the UI thread; posting to the GL thread keeps the native callback on the
	 * engine's own thread.
	 */
	private static void dispatchButtonClick(final int slot) {
		
		Cocos2dxActivity.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				nativeOnButtonCallback(slot);
			}
		});
	}

	/* 视图层事件回调 */
	private static native void nativeOnButtonCallback(int slot);

}

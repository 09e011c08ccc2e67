/*
 * Manages in-game video widgets, a full-screen system movie player and one recording view, all
 * inside the activity's FrameLayout container. Each public static entry point packs its arguments
 * into a Message (tag in arg1, a flag, mode or source kind in arg2, a String, Rect or Float in
 * obj, or a Bundle when there are more fields) and sends it to the one static VideoMessageHandler.
 * That handler switches on the message code and calls the matching private instance method, which
 * finds the Cocos2dxVideoView by tag in a SparseArray and acts on it. The constructor must run
 * before any sender, because it installs the handler. Rect, skip button and scaling mode values
 * sent before a view exists are cached and applied when the view is created. Events go back to
 * native code through postToGlThread.
 */
package org.evtevel.lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.lang.ref.WeakReference;

public class Cocos2dxVideoHelper {
	/**
	 * Read only when a view is created, so changing it leaves existing views as they are and
	 * affects only widgets created later.
	 */
	private static boolean autoClose = true;
	/**
	 * Static so the static senders can reach it; each constructor call replaces it, and every
	 * later message goes to the newest helper.
	 */
	static VideoMessageHandler handler;

	/**
	 * Shared by all instances: createVideoWidget hands out its current value as the tag and
	 * increments it, removeVideoView decrements it, and clearAll resets it to 0.
	 */
	private static int videoCount = 0;
	private FrameLayout container = null;
	private Cocos2dxActivity activity = null;
	/**
	 * Maps each tag to its view; every per-tag instance method looks the view up here and does
	 * nothing when the tag is absent.
	 */
	private SparseArray<Cocos2dxVideoView> videoViews = null;
	/**
	 * At most one, because addRecordingView returns early when this is already set.
	 */
	private DYVideoRecordingView recordingView = null;
	/**
	 * The overlay built by playSystemMovie; null whenever no system movie is on screen.
	 */
	private RelativeLayout fullScreenLayout = null;
	/**
	 * Written by applyLoop and read by the system movie player's completion listener, so a loop
	 * setting sent for any tag also decides whether the system movie restarts.
	 */
	private boolean looping = false;

	/**
	 * Cached setVideoRect arguments; despite the names, right and bottom hold the width and
	 * height, not edge coordinates.
	 */
	private class VideoLayoutRect {
		int left;
		int top;
		int right;
		int bottom;
	}

	/**
	 * Skip button settings received while no view matched the tag; replayed by createVideoView and
	 * cleared only by clearAll.
	 */
	private SkipButtonConfig skipButtonConfig = null;
	private VideoLayoutRect layoutRect = null;
	/**
	 * 1 is the default, and createVideoView skips replaying this value when it is 1.
	 */
	private int scalingMode = 1;

	/**
	 * Must be created before any static method that sends without a null check, since this
	 * assignment is what sets the handler.
	 */
	Cocos2dxVideoHelper(Cocos2dxActivity activity,
			FrameLayout framelayout) {
		this.activity = activity;
		container = framelayout;
		handler = new VideoMessageHandler(this);
		videoViews = new SparseArray<Cocos2dxVideoView>();
	}

	/**
	 * Queues a pause for every tracked view; returns quietly if no helper has been built yet.
	 */
	public static void onPause() {
		if (handler == null) {
			return;
		}
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_PAUSE_ALL;
		handler.sendMessage(msg);
	}

	/**
	 * Walks the SparseArray by index and uses keyAt to recover each tag for logging and lookup.
	 */
	private void pauseAllVideos() {
		if (videoViews == null) {
			return;
		}
		for (int i = 0; i < videoViews.size(); ++i) {
			int tag = videoViews.keyAt(i);
			Cocos2dxVideoView vv = videoViews.get(tag);
			if (vv != null) {
				Log.d(Cocos2dxVideoView.TAG, "video on Pause-->" + "tag:" + tag);
				vv.pause();
			}
		}
	}

	/**
	 * Counterpart of onPause, with the same quiet return when no helper exists.
	 */
	public static void onResume() {
		if (handler == null) {
			return;
		}
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_RESUME_ALL;
		handler.sendMessage(msg);
	}

	private void resumeAllVideos() {
		if (videoViews == null) {
			return;
		}
		for (int i = 0; i < videoViews.size(); ++i) {
			int tag = videoViews.keyAt(i);
			Cocos2dxVideoView vv = videoViews.get(tag);
			if (vv != null) {
				Log.d(Cocos2dxVideoView.TAG, "video on Resume-->" + "tag:" + tag);
				vv.resume();
			}
		}
	}

	/**
	 * Unlike onPause, this sends without checking the handler, so the helper must already exist.
	 */
	public static void releaseVideoManager() {
		Log.d(Cocos2dxVideoView.TAG, "releaseVideoManager!");
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_RELEASE;
		handler.sendMessage(msg);
	}

	private void clearAll() {
		// This clears the tracked views, the count and the cached settings, so the next widget
		// starts at tag 0 with default rect, skip button and scaling mode. Each tracked view is
		// released and its layout removed from the container first.
		for (int i = videoViews.size() - 1; i >= 0; --i) {
			// The loop runs backwards because removeVideoView deletes entries from videoViews, and
			// a forward index would skip the entry that slides into the removed slot.
			removeVideoView(videoViews.keyAt(i));
		}
		videoViews.clear();
		// removeVideoView has already decremented the count once per view; resetting here makes
		// the next tag 0 whatever the count was.
		videoCount = 0;
		skipButtonConfig = null;
		layoutRect = null;
		scalingMode = 1;
	}

	/**
	 * Returns the tag before the view exists; the view is built when the CREATE message is
	 * handled, and later messages for that tag wait behind it in the same queue. While any widget
	 * is counted, the call returns 0 and posts nothing. Example: first call with count 0 posts
	 * CREATE with arg1 0, returns 0 and leaves the count at 1; a second call returns 0 without
	 * creating anything.
	 */
	public static int createVideoWidget() {
		if (videoCount > 0)
			return 0;
		
		Log.d(Cocos2dxVideoView.TAG, "createVideoWidget-->" + "tag:" + videoCount);
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_CREATE;
		msg.arg1 = videoCount;
		handler.sendMessage(msg);
		return videoCount++;
	}

	/**
	 * Wraps the view in a VideoLayout that fills the container, registers the view under its tag,
	 * sets defaults, and then replays cached settings. Registration comes before the replay
	 * because setVideoRect2, setSkipButton and applyScalingMode look the view up by tag and,
	 * without it, would only cache the values again.
	 */
	private void createVideoView(int tag) {
		Cocos2dxVideoView vv = new Cocos2dxVideoView(activity, tag);

		ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// VideoLayout is an inner class of Cocos2dxVideoView, so it is bound to this particular
		// vv.
		Cocos2dxVideoView.VideoLayout tempLayout = vv.new VideoLayout(activity);

		container.addView(tempLayout, containerParams);
		vv.setLayout(tempLayout);

		// temp LayoutParams for videoView
		videoViews.put(tag, vv);
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		tempLayout.addView(vv);
		tempLayout.setBackgroundColor(Color.BLACK);

		vv.setLayoutParams(videoParams);
		// Puts this view's surface on the media-overlay layer, so it draws above a normal
		// SurfaceView's surface.
		vv.setZOrderMediaOverlay(true);
		// Routes playback events to native code and may remove the widget; see completionListener.
		vv.setOnCompletionListener(completionListener);
		vv.setKeepRatio(true);
		vv.setAutoClose(autoClose);
		container.requestLayout();

		if (layoutRect != null) {
			setVideoRect2(tag, layoutRect.left, layoutRect.top,
					layoutRect.right, layoutRect.bottom);
		}
		if (skipButtonConfig != null) {
			setSkipButton(tag, skipButtonConfig.imagePath, skipButtonConfig.posX, skipButtonConfig.posY,
					skipButtonConfig.scaleX, skipButtonConfig.scaleY);
		}
		// Mode 1 is the default, so only other cached modes are applied.
		if (scalingMode != 1) {
            applyScalingMode(tag, scalingMode);
		}		
	}

	/**
	 * Removal also runs from completionListener, which goes through this same message.
	 */
	public static void removeVideoWidget(int tag) {
		Log.d(Cocos2dxVideoView.TAG, "removeVideoWidget-->" + "tag:" + tag);
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_REMOVE;
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	/**
	 * Does nothing for an unknown tag, so removing the same tag twice decrements the count only
	 * once. The layout is removed from the container before it is detached from the view.
	 */
	private void removeVideoView(int tag) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.release();
			videoViews.remove(tag);
			container.removeView(vv.getLayout());
			container.requestLayout();
			vv.setLayout(null);
			videoCount--;
		}
	}

	/**
	 * arg2 carries the source kind that setVideoSource switches on.
	 */
	public static void setVideoUrl(int tag, int videoSource, String videoUrl) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SET_VIDEO_SOURCE;
		msg.arg1 = tag;
		msg.arg2 = videoSource;
		msg.obj = videoUrl;
		handler.sendMessage(msg);
	}

	private void setVideoSource(int tag, int videoSource, String videoUrl) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			// 0 treats the string as a file name and 1 as a URL; any other value leaves the view
			// unchanged.
			switch (videoSource) {
			case 0:
				vv.setVideoFileName(videoUrl);
				break;
			case 1:
				vv.setVideoURL(videoUrl);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shares the PLAY_SOURCE message with playMovieWithURL; only arg2 differs, 0 here and 1 there.
	 */
	public static void playMovieWithFile(int tag,String filePath) {
		Log.d(Cocos2dxVideoView.TAG, "playMovieWithFile-->" + "tag:" + tag+";url:"+filePath);
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_PLAY_SOURCE;
		msg.arg1 = tag;
		msg.arg2 = 0;
		msg.obj = filePath;
		handler.sendMessage(msg);
	}

    public static void playMovieWithURL(int tag,String movieURL) {
        Log.d(Cocos2dxVideoView.TAG, "playMovieWithURL-->" + "tag:" + tag+";url:"+movieURL);
        Message msg = new Message();
        msg.what = GB2D_MSG_VIDEOVIEW_PLAY_SOURCE;
        msg.arg1 = tag;
        msg.arg2 = 1;
        msg.obj = movieURL;
        handler.sendMessage(msg);
    }

	/**
	 * The first play on a view sets the source and starts playback. Once the view has a source,
	 * only the path is passed to switchSource, and the source kind is ignored.
	 */
	private void playVideoSource(int tag, int source, String filePath) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			if (vv.currentSource == null) {
				setVideoSource(tag, source, filePath);
				startVideo2(tag);
			}
			else {
				vv.switchSource(filePath);
			}
		}
	}

	public static void setMovieVolume(int tag,float volume) {
		Log.d(Cocos2dxVideoView.TAG, "setMovieVolume-->" + "volume:" + volume);
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SET_VOLUME;
		msg.arg1 = tag;
		// Message arg fields are ints, so the float travels boxed in obj and is unboxed by the
		// handler.
		msg.obj = Float.valueOf(volume);
		handler.sendMessage(msg);
	}

    private void setVideoVolume(int tag, float volume) {
        Cocos2dxVideoView vv = videoViews.get(tag);
        if (vv != null) {
            vv.setVideoVolume(volume);
        }
    }

	/**
	 * Sets the static field directly instead of posting a message, so it takes effect at once for
	 * the next createVideoView.
	 */
	public static void setAutoClose(boolean autoClose) {
		Log.d(Cocos2dxVideoView.TAG, "setAutoClose-->" + "autoClose:" + autoClose);
		Cocos2dxVideoHelper.autoClose = autoClose;
	}

	/**
	 * Five values do not fit in arg1, arg2 and obj, so they travel in a Bundle under fixed keys
	 * that the handler reads back.
	 */
	public static void setAnimSkipBtn(int tag, String btnImages, float posX,
			float posY, float imageScaleX, float imageScaleY) {
		Log.d(Cocos2dxVideoView.TAG, "setAnimSkipBtn-->" + "tag:" + tag);

		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SET_SKIP_BUTTON;
		msg.arg1 = tag;
		Bundle data = new Bundle();
		data.putString("imagePath", btnImages);
		data.putFloat("posX", posX);
		data.putFloat("posY", posY);
		data.putFloat("imageScaleX", imageScaleX);
		data.putFloat("imageScaleY", imageScaleY);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Applies to the view if the tag exists; otherwise stores the values so the next created view
	 * picks them up.
	 */
	private void setSkipButton(int tag, String imagePath, float posX,
			float posY, float imageScaleX, float imageScaleY) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.setAnimSkipBtn(imagePath, posX, posY, imageScaleX, imageScaleY);
		} else {
			if (skipButtonConfig == null)
				skipButtonConfig = new SkipButtonConfig();
			skipButtonConfig.imagePath = imagePath;
			skipButtonConfig.posX = posX;
			skipButtonConfig.posY = posY;
			skipButtonConfig.scaleX = imageScaleX;
			skipButtonConfig.scaleY = imageScaleY;
		}
	}

	/**
	 * android.graphics.Rect is used only as a carrier: its right and bottom fields hold width and
	 * height. Example: setVideoRect(0, 10, 640, 360) gives rect.right 640 and rect.bottom 360,
	 * which setVideoRect2 receives as width and height.
	 */
	public static void setVideoRect(int tag, int left, int top, int width,
			int height) {
		Log.d(Cocos2dxVideoView.TAG, "setVideoRect-->" + "tag:" + tag
				+ ";left:" + left + ";top:" + top);
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SET_RECT;
		msg.arg1 = tag;
		msg.obj = new Rect(left, top, width, height);
		handler.sendMessage(msg);
	}

	/**
	 * Same apply-or-cache rule as setSkipButton, with the cache in layoutRect.
	 */
	private void setVideoRect2(int tag, int left, int top, int width, int height) {

		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.setVideoRect(left, top, width, height);
		} else {
			if (layoutRect == null)
				layoutRect = new VideoLayoutRect();
			layoutRect.left = left;
			layoutRect.top = top;
			layoutRect.right = width;
			layoutRect.bottom = height;
		}
	}

	/**
	 * Only rect.right and rect.bottom are read, as the full-screen width and height; the flag
	 * travels as arg2 1 or 0.
	 */
	public static void setFullScreenEnabled(int tag, boolean isEnabled,
			int width, int height) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SET_FULL_SCREEN;
		msg.arg1 = tag;
		if (isEnabled) {
			msg.arg2 = 1;
		} else {
			msg.arg2 = 0;
		}
		msg.obj = new Rect(0, 0, width, height);
		handler.sendMessage(msg);
	}

	private void setFullScreen(int tag, boolean isFullScreen, int width,
			int height) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.setFullScreenEnabled(isFullScreen, width, height);
		}
	}

	/**
	 * Turns full screen off on every tracked view and posts event 1000 for each tag to native code
	 * on the GL thread. The size is read once before the loop.
	 */
	private void exitFullScreenAll() {
		final int contVisibleCount = videoViews.size();

		for (int i = 0; i < contVisibleCount; i++) {
			final int tag = videoViews.keyAt(i);
			Cocos2dxVideoView vv = videoViews.get(tag);
			if (vv != null) {
				vv.setFullScreenEnabled(false, 0, 0);
				activity.postToGlThread(new VideoEventRunnable(tag, 1000));
			}
		}
	}

	/**
	 * Starts the view directly; playMovieWithFile and playMovieWithURL also set a source first
	 * when none is set.
	 */
	public static void startVideo(int tag) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_PLAY;
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	private void startVideo2(int tag) {
		Cocos2dxVideoView vv = videoViews.get(tag);

		if (vv != null) {
			vv.start();
		}
	}

	public static void pauseVideo(int tag) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_PAUSE;
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	private void pauseVideo2(int tag) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.pause();
		}
	}

	public static void resumeVideo(int tag) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_RESUME;
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	private void resumeVideo2(int tag) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.resume();
		}
	}

	public static void stopVideo(int tag) {
		Log.d(Cocos2dxVideoView.TAG, "stopVideo-->" + "tag:" + tag);
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_STOP;
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	private void stopVideo2(int tag) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.stop();
		}
	}

	public static void restartVideo(int tag) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_RESTART;
		msg.arg1 = tag;
		handler.sendMessage(msg);
	}

	private void restartVideo2(int tag) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.restart();
		}
	}

	/**
	 * The value is passed unchanged to the view's seekTo.
	 */
	public static void seekVideoTo(int tag, int sec) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SEEK;
		msg.arg1 = tag;
		msg.arg2 = sec;
		handler.sendMessage(msg);
	}

	private void seekVideo(int tag, int sec) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			vv.seekTo(sec);
		}
	}

	public static void setVideoVisible(int tag, boolean isVisible) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SET_VISIBLE;
		msg.arg1 = tag;
		if (isVisible) {
			msg.arg2 = 1;
		} else {
			msg.arg2 = 0;
		}
		handler.sendMessage(msg);
	}

	/**
	 * prepareToShow runs before the view is made visible. Hiding uses INVISIBLE, which keeps the
	 * view's place in the layout, instead of GONE.
	 */
	private void setVisible(int tag, boolean isVisible) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null) {
			if (isVisible) {
				vv.prepareToShow();
				vv.setVisibility(View.VISIBLE);
			} else {
				vv.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * arg2 1 means enabled and 0 disabled; the handler treats any value other than 1 as false.
	 */
	public static void setVideoKeepRatioEnabled(int tag, boolean isEnabled) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SET_KEEP_RATIO;
		msg.arg1 = tag;
		if (isEnabled) {
			msg.arg2 = 1;
		} else {
			msg.arg2 = 0;
		}
		handler.sendMessage(msg);
	}

	private void setKeepRatio(int tag, boolean isEnabled) {
		Cocos2dxVideoView vv = videoViews.get(tag);
		if (vv != null)
			vv.setKeepRatio(isEnabled);
	}

	public static void setScalingMode(int tag, int mode) {
		Log.d("DYVideoRecordingView", "setScalingMode!");
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_SET_SCALING_MODE;
		msg.arg1 = tag;
		msg.arg2 = mode;
		handler.sendMessage(msg);
	}

	/**
	 * Stores the mode even when no view matches, so createVideoView can replay it on the next
	 * view. The replay calls this method again and stores the same value.
	 */
	public void applyScalingMode(int tag, int mode) {
		Cocos2dxVideoView videoView = videoViews.get(tag);
		if (videoView != null)
			videoView.setScalingMode(mode);
		scalingMode = mode;
	}

	/**
	 * Not tied to any tag; the arguments travel in a Bundle read by the OPEN_SYSTEM_MOVIE_PLAYER
	 * case.
	 */
	public static void openSystemMoviePlayerView(String  path,
			boolean isNetUrl, float scale) {
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_OPEN_SYSTEM_MOVIE_PLAYER;
		Bundle data = new Bundle();
		data.putFloat("scale", scale);
		data.putBoolean("isNetUrl", isNetUrl);
		data.putString("path", path);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private void playSystemMovie(String path, boolean isNetUrl, float scale) {
		// A network path must start with "http". Anything else is logged to the engine and
		// playback does not start; the game is left as it was.
		if (isNetUrl && !path.startsWith("http")) {
			Cocos2dxHelper.nativeLogToEngine("Error the movie path is Not http url:"+path);
			return;
		}
		// A previous overlay is removed from the container before a new one is built, so at most
		// one is shown.
		if (fullScreenLayout != null) {
			container.removeView(fullScreenLayout);
			fullScreenLayout = null;
		}
		    
		final VideoView videoView = new VideoView(activity);
		ImageButton btxClose = new ImageButton(activity);
		MediaController mediaController = new MediaController(activity);
			
		ViewGroup.LayoutParams contLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fullScreenLayout = new RelativeLayout(activity);
		container.addView(fullScreenLayout, contLayoutParams);
		
		fullScreenLayout.addView(videoView);
		fullScreenLayout.setBackgroundColor(Color.BLACK);
		
		// swallow touches so they do not reach the views below the player
		fullScreenLayout.setOnTouchListener(new View.OnTouchListener() {
			
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});  
		
		// Back seeks to the clip's duration instead of leaving the player. Every key returns true,
		// so no key event passes on from the video view.
		videoView.setOnKeyListener(new View.OnKeyListener() {			
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					videoView.seekTo(videoView.getDuration());                    
				}
				return true;
			}
		});
		
		RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Centers the video inside the black overlay.
		videoParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(videoParams);
		videoView.setZOrderMediaOverlay(true);
		
		videoView.setMediaController(mediaController);
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer sender) {
				// When looping is on, the player is told to loop, playback starts again and the
				// layout stays. Otherwise
				// native code gets event 3 for tag 0, the overlay is removed and focus goes back
				// to the GL view.
				if (looping) {
					// Sets looping on the MediaPlayer and calls start again.
					sender.setLooping(looping);
					videoView.start();
				} else {
					activity.postToGlThread(new Runnable() {
						public void run() {
							Cocos2dxVideoHelper
									.nativeExecuteVideoCallback(
											0,
											3);
						}
					});

					if (fullScreenLayout != null) {
						container.removeView(fullScreenLayout);
						fullScreenLayout = null;
						container.requestLayout();
					}

					Cocos2dxActivity.getGLSurfaceView().requestFocus();
				}
			}
		});
		// Network paths are parsed into a Uri; local paths go to setVideoPath as they are.
		if (isNetUrl) {
			videoView.setVideoURI(Uri.parse(path));
		} else {
			videoView.setVideoPath(path);
		}
		fullScreenLayout.addView(btxClose);

		// The close button image comes from a bundled drawable and is scaled by the caller's
		// factor below.
		final Bitmap btn = BitmapFactory.decodeResource(activity.getResources(), R.drawable.guanbi);
		if (btn != null) {
			btxClose.setImageBitmap(btn);
			btxClose.setBackgroundColor(Color.TRANSPARENT);
		}

		// Places the button at the top right with a margin scaled the same way. Example: a 64x64
		// bitmap, scale 1.5 and screen width 1920 give WIDTH 96, a margin of 15 and sitX 1920 - 15
		// - 96 = 1809. Container width is used when trueScreenWidth is 0.
		int WIDTH = (int)(btn.getWidth() * scale);
		int HEIGHT = (int)(btn.getHeight() * scale);
		int x = Cocos2dxActivity.trueScreenWidth != 0 ? Cocos2dxActivity.trueScreenWidth : container.getWidth();
		int RIGHT_MARGIN = (int)(scale * 10.0F);
		int TOP_MARGIN = RIGHT_MARGIN;
		int sitX = x - RIGHT_MARGIN - WIDTH;

		// Starts from the params addView gave the button, then converts them to RelativeLayout
		// params so the left and top margins position it.
		ViewGroup.MarginLayoutParams mp = new ViewGroup.MarginLayoutParams(btxClose.getLayoutParams());
		mp.leftMargin = sitX;
		mp.topMargin = TOP_MARGIN;
		mp.width = WIDTH;
		mp.height = HEIGHT;
		RelativeLayout.LayoutParams spBtnLp = new RelativeLayout.LayoutParams(mp);
		btxClose.setLayoutParams(spBtnLp);

		// Closing sends native event 3 for tag 0, the same as a non-looping completion, then stops
		// playback, removes the overlay and gives focus back to the GL view.
		btxClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.postToGlThread(new Runnable() {
					public void run() {
						Cocos2dxVideoHelper
								.nativeExecuteVideoCallback(
										0,
										3);
					}
				});
				videoView.stopPlayback();
				
				if (fullScreenLayout != null) {
			    	container.removeView(fullScreenLayout);
			        fullScreenLayout = null;
			        container.requestLayout();
			    }
				 
				Cocos2dxActivity.getGLSurfaceView().requestFocus();
			}
		});

		container.requestLayout();
		// Playback starts right away; the MediaController attached above supplies the on-screen
		// controls.
		videoView.start();
	}

	public static void createVideoRecordingView() {
		Log.d("DYVideoRecordingView", "createVideoRecordingView!");
		Message msg = new Message();
		msg.what = GB2D_MSG_VIDEOVIEW_CREATE_RECORD_VIEW;
		handler.sendMessage(msg);
	}

	/**
	 * The view wraps its content and sits on top of the window's surfaces. Recording errors are
	 * forwarded to native code on the GL thread with their code and message.
	 */
	private void addRecordingView() {
		if (recordingView != null)
			return;

		recordingView = new DYVideoRecordingView(activity);
		FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		container.addView(recordingView, videoParams);	
		recordingView.setZOrderOnTop(true);
		recordingView.setEventListener(new DYVideoRecordingView.RecordingListener (){
			@Override
            public void onRecordingError(final int errorCode, final String message) {
				activity.postToGlThread(new Runnable(){
					public void run() {
						Cocos2dxVideoHelper.nativeExecuteVideoRecordCallback(errorCode, message);
					}
				});
			}
		});
	}
    
    public static void startVideoRecording(String path) {
    	Log.d("DYVideoRecordingView", "startVideoRecording!");
    	Message msg = new Message();
    	msg.what = GB2D_MSG_VIDEOVIEW_START_RECORD;
    	msg.obj = path;
    	handler.sendMessage(msg);
    }
    
    /**
     * Ignored when no recording view exists, and the same is true of stopRecording.
     */
    private void startRecording(String path) {
    	if (recordingView != null)
    		recordingView.startRecording(path);
    }

    public static void stopVideoRecording() {
    	Log.d("DYVideoRecordingView", "stopVideoRecording!");
    	Message msg = new Message();
    	msg.what = GB2D_MSG_VIDEOVIEW_STOP_RECORD;
    	handler.sendMessage(msg);
    }
    
    private void stopRecording() {
    	if (recordingView != null)
    		recordingView.stopRecording();
    }

    public static void removeVideoRecordingView() {
    	Log.d("DYVideoRecordingView", "removeVideoRecordingView!");
    	Message msg = new Message();
    	msg.what = GB2D_MSG_VIDEOVIEW_REMOVE_RECORD_VIEW;
    	handler.sendMessage(msg);
    }
    
    /**
     * The recorder is released before the view is detached, and the field is cleared so
     * addRecordingView can build a new one.
     */
    private void removeRecordingView() {
    	if (recordingView != null) {
    		recordingView.releaseRecorder();
    		container.removeView(recordingView);
    		container.requestLayout();
    		recordingView = null;
    	}
    }

    /**
     * Float coordinates are cut to ints by the casts (10.7 becomes 10). As with setVideoRect,
     * right and bottom carry width and height.
     */
    public static void setRecordViewRect(float xOrig, float yOrig,
    		float width, float height) {
    	Log.d("DYVideoRecordingView", "setRecordViewRect!");
    	Message msg = new Message();
    	msg.what = GB2D_MSG_VIDEOVIEW_SET_RECORD_VIEW_RECT;
    	msg.obj = new Rect((int)xOrig, (int)yOrig, (int)width, (int)height);
    	handler.sendMessage(msg);
    }
    
    private void applyRecordViewRect(int xOrig, int yOrig, int width, int height) {
    	if (recordingView != null) {
    		recordingView.setRecordViewRect(xOrig, yOrig, width, height);
    	}
    }
	
	/**
	 * Static nested class with only a weak reference, so the static handler field does not by
	 * itself keep a helper reachable. Each case unpacks the fields the same way its sender packed
	 * them and calls the matching helper method.
	 */
	static class VideoMessageHandler extends Handler {

		WeakReference<Cocos2dxVideoHelper> helperRef;
		
		VideoMessageHandler(Cocos2dxVideoHelper helper){
			helperRef = new WeakReference<Cocos2dxVideoHelper>(helper);
		}
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GB2D_MSG_VIDEOVIEW_EXIT_FULLSCREEN_ALL:
			    helperRef.get().exitFullScreenAll();
			    break;
			case GB2D_MSG_VIDEOVIEW_CREATE:
				helperRef.get().createVideoView(msg.arg1);
				break;
			case GB2D_MSG_VIDEOVIEW_REMOVE:
				helperRef.get().removeVideoView(msg.arg1);
				break;
			case GB2D_MSG_VIDEOVIEW_SET_VIDEO_SOURCE:
				helperRef.get().setVideoSource(msg.arg1, msg.arg2, (String)msg.obj);
				break;
			case GB2D_MSG_VIDEOVIEW_SET_SKIP_BUTTON:
			{
				int tag = msg.arg1;
				Bundle data = msg.getData();
				String imagePath = data.getString("imagePath");
				float posX = data.getFloat("posX");
				float posY = data.getFloat("posY");
				float imageScaleX = data.getFloat("imageScaleX");
				float imageScaleY = data.getFloat("imageScaleY");
			
				helperRef.get().setSkipButton(tag, imagePath, posX, posY, imageScaleX, imageScaleY);
			}
				break;
			case GB2D_MSG_VIDEOVIEW_PLAY:
				helperRef.get().startVideo2(msg.arg1);
				break;
			case GB2D_MSG_VIDEOVIEW_PAUSE:
				helperRef.get().pauseVideo2(msg.arg1);
				break;
			case GB2D_MSG_VIDEOVIEW_RESUME:
				helperRef.get().resumeVideo2(msg.arg1);
				break;
			case GB2D_MSG_VIDEOVIEW_STOP:
				helperRef.get().stopVideo2(msg.arg1);
				break;
			case GB2D_MSG_VIDEOVIEW_RESTART:
				helperRef.get().restartVideo2(msg.arg1);
				break;
			case GB2D_MSG_VIDEOVIEW_SET_KEEP_RATIO:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				// Any arg2 other than 1 turns keep-ratio off.
				if (msg.arg2 == 1)
					vvh.setKeepRatio(msg.arg1, true);
				else
					vvh.setKeepRatio(msg.arg1, false);
			}
			    break;
			case GB2D_MSG_VIDEOVIEW_SEEK:
				helperRef.get().seekVideo(msg.arg1, msg.arg2);
				break;
			case GB2D_MSG_VIDEOVIEW_SET_RECT:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
	            Rect rect		= (Rect)msg.obj;
	            vvh.setVideoRect2(msg.arg1, rect.left, rect.top, rect.right, rect.bottom);
			}
				break;
			case GB2D_MSG_VIDEOVIEW_SET_FULL_SCREEN:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
	            // Only right and bottom are read, as the width and height set by
	            // setFullScreenEnabled.
	            Rect rect				= (Rect)msg.obj;
	            if (msg.arg2 == 1)
	            	vvh.setFullScreen(msg.arg1, true, rect.right, rect.bottom);
	            else
	            	vvh.setFullScreen(msg.arg1, false, rect.right, rect.bottom);
			}
			    break;
			case GB2D_MSG_VIDEOVIEW_SET_VISIBLE:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
	            if (msg.arg2 == 1)
	            	vvh.setVisible(msg.arg1, true);
	            else
	            	vvh.setVisible(msg.arg1, false);
			}
				break;
			case GB2D_MSG_VIDEOVIEW_RELEASE:
				helperRef.get().clearAll();
				break;
			case GB2D_MSG_VIDEOVIEW_PAUSE_ALL:
			{
				if (helperRef == null) break;
				helperRef.get().pauseAllVideos();
			}
				break;
			case GB2D_MSG_VIDEOVIEW_RESUME_ALL:
			{
				if (helperRef == null) break;
				helperRef.get().resumeAllVideos();
			}
				break;
			case GB2D_MSG_VIDEOVIEW_OPEN_SYSTEM_MOVIE_PLAYER:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				Bundle data = msg.getData();
	            String path			= data.getString("path");
	            boolean isNetUrl	= data.getBoolean("isNetUrl");
	            float scale			= data.getFloat("scale");
				vvh.playSystemMovie(path, isNetUrl, scale);
			}
				break;
			case GB2D_MSG_VIDEOVIEW_PLAY_SOURCE:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				vvh.playVideoSource(msg.arg1, msg.arg2, (String) msg.obj);
			}
				break;
			case GB2D_MSG_VIDEOVIEW_SET_SCALING_MODE:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				vvh.applyScalingMode(msg.arg1, msg.arg2);
			}
				break;
			case GB2D_MSG_VIDEOVIEW_CREATE_RECORD_VIEW:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				vvh.addRecordingView();
			}
				break;
			case GB2D_MSG_VIDEOVIEW_START_RECORD:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				// The recording path was put into obj as a String by startVideoRecording.
				vvh.startRecording(msg.obj.toString());
			}
				break;
			case GB2D_MSG_VIDEOVIEW_STOP_RECORD:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				vvh.stopRecording();
			}
				break;
			case GB2D_MSG_VIDEOVIEW_REMOVE_RECORD_VIEW:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				vvh.removeRecordingView();
			}
				break;
			case GB2D_MSG_VIDEOVIEW_SET_RECORD_VIEW_RECT:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
	            Rect rect		= (Rect)msg.obj;
				vvh.applyRecordViewRect(rect.left, rect.top, rect.right, rect.bottom);
			}
				break;		
			case GB2D_MSG_VIDEOVIEW_SET_VOLUME:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
				// Unboxes the Float put into obj by setMovieVolume.
				float value = (Float) msg.obj;
				vvh.setVideoVolume(msg.arg1, value);
			}
				break;
			case GB2D_MSG_VIDEOVIEW_SET_LOOP:
			{
				Cocos2dxVideoHelper vvh = helperRef.get();
                vvh.applyLoop(msg.arg1, msg.arg2 == 1);
			}
				break;
			default:
				break;
			}
			// The base Handler is called after every case, including codes this switch does not
			// handle.
			super.handleMessage(msg);
		}
		
	}
	
	
	/**
	 * Message codes for the handler's switch; each must be distinct. They are not in ascending
	 * order, and some values are skipped.
	 */
	private static final int GB2D_MSG_VIDEOVIEW_PLAY_SOURCE = 18;
	private static final int GB2D_MSG_VIDEOVIEW_CREATE = 0;
	private static final int GB2D_MSG_VIDEOVIEW_REMOVE = 1;
	private static final int GB2D_MSG_VIDEOVIEW_SET_VIDEO_SOURCE = 2;
	private static final int GB2D_MSG_VIDEOVIEW_SET_SKIP_BUTTON = 13;
	private static final int GB2D_MSG_VIDEOVIEW_PLAY = 4;
	private static final int GB2D_MSG_VIDEOVIEW_PAUSE = 5;
	private static final int GB2D_MSG_VIDEOVIEW_RESUME = 6;
	private static final int GB2D_MSG_VIDEOVIEW_STOP = 7;
	private static final int GB2D_MSG_VIDEOVIEW_RESTART = 10;
	private static final int GB2D_MSG_VIDEOVIEW_SEEK = 8;
	
	private static final int GB2D_MSG_VIDEOVIEW_SET_VOLUME = 25;
	private static final int GB2D_MSG_VIDEOVIEW_SET_RECT = 3;
	private static final int GB2D_MSG_VIDEOVIEW_SET_VISIBLE = 9;
	private static final int GB2D_MSG_VIDEOVIEW_SET_KEEP_RATIO = 11;
	private static final int GB2D_MSG_VIDEOVIEW_SET_FULL_SCREEN = 12;
	
	private static final int GB2D_MSG_VIDEOVIEW_RELEASE = 14;
	private static final int GB2D_MSG_VIDEOVIEW_PAUSE_ALL = 15;
	private static final int GB2D_MSG_VIDEOVIEW_RESUME_ALL = 16;

	/**
	 * These two are public, unlike the other codes.
	 */
	public static final int GB2D_MSG_VIDEOVIEW_OPEN_SYSTEM_MOVIE_PLAYER = 17;
	public static final int GB2D_MSG_VIDEOVIEW_EXIT_FULLSCREEN_ALL = 1000;
	private static final int GB2D_MSG_VIDEOVIEW_SET_SCALING_MODE = 19;
	private static final int GB2D_MSG_VIDEOVIEW_CREATE_RECORD_VIEW = 20;
	private static final int GB2D_MSG_VIDEOVIEW_START_RECORD = 21;
	private static final int GB2D_MSG_VIDEOVIEW_STOP_RECORD = 22;
	private static final int GB2D_MSG_VIDEOVIEW_REMOVE_RECORD_VIEW = 23;
	private static final int GB2D_MSG_VIDEOVIEW_SET_RECORD_VIEW_RECT = 24;
	private static final int GB2D_MSG_VIDEOVIEW_SET_LOOP = 26;

	/**
	 * Every view event is posted to native code on the GL thread first. Event 2 then always
	 * removes the widget, and event 3 removes it only in full screen. Removal goes through a
	 * handler message, so it runs after this callback returns.
	 */
	private Cocos2dxVideoView.OnVideoEventListener completionListener = 
			new Cocos2dxVideoView.OnVideoEventListener() {
		public void onVideoEvent(int tag, int videoEvent, boolean fullScreen) {
			activity.postToGlThread(new VideoEventRunnable(tag, videoEvent));
			
			if (videoEvent == 2) {
				Cocos2dxVideoHelper.removeVideoWidget(tag);
			} else if (videoEvent == 3) {
				if (fullScreen) {
					Cocos2dxVideoHelper.removeVideoWidget(tag);
				}
			}
		}
	};

	/**
	 * Applies to the view if the tag exists, but also stores the flag in the helper-wide looping
	 * field that the system movie player reads.
	 */
	public void applyLoop(int tag, boolean looping) {
        Cocos2dxVideoView vv = videoViews.get(tag);
        if (vv != null) {
        	vv.setLoop(looping);
        }
        this.looping = looping;
    }
	
	/**
	 * The boolean travels as arg2 1 or 0 and is rebuilt with msg.arg2 == 1.
	 */
	public static void setLoop(int tag, boolean looping) {
        Log.d(Cocos2dxVideoView.TAG, "setLoop");
        Message msg = new Message();
        msg.what = GB2D_MSG_VIDEOVIEW_SET_LOOP;
        msg.arg1 = tag;
        msg.arg2 = looping ? 1 : 0;
        handler.sendMessage(msg);
    }
	
	/**
	 * Native callback
	 */            
	public static native void nativeExecuteVideoCallback(final int tag, final int videoEvent);
	public static native void nativeVideoOnTouchCallback();
	/**
	 * Receives the error code and message passed to addRecordingView's recording listener.
	 */
	public static native void nativeExecuteVideoRecordCallback(final int errorCode, final String s);

	/**
	 * Holds the tag and event at the time the event is posted, so the callback later run on the GL
	 * thread reports those values.
	 */
	private class VideoEventRunnable implements Runnable {
		private int tag;
		private int event;
		public VideoEventRunnable(int tag, int event) {
			this.tag = tag;
			this.event = event;
		}
		public void run() {
			nativeExecuteVideoCallback(tag, event);
		}
	}
	
	/**
	 * Cached setAnimSkipBtn arguments, kept until clearAll and replayed into each newly created
	 * view.
	 */
	private class SkipButtonConfig {
		public String imagePath;
		public float posX;
		public float posY;
		float scaleX;
		float scaleY;
	}
}

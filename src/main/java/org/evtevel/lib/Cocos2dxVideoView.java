package org.evtevel.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * One engine video widget: a SurfaceView played by a MediaPlayer, inside its own VideoLayout over
 * the game. Events go to the listener as the engine numbers them: 0 playing, 1 paused, 2 stopped
 * (the helper then removes the widget), 3 completed. A path without a leading "/" is an asset.
 */
public class Cocos2dxVideoView extends SurfaceView implements SurfaceHolder.Callback {
	public static final String TAG = "Cocos2dxVideoView";

	public interface OnVideoEventListener {
		void onVideoEvent(int tag, int event, boolean fullScreen);
	}

	/** The widget's full-screen holder; it takes the touches so they don't reach the game. */
	public class VideoLayout extends RelativeLayout {
		public VideoLayout(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				Cocos2dxActivity.runOnGlThread(new Runnable() {
					@Override
					public void run() {
						Cocos2dxVideoHelper.nativeVideoOnTouchCallback();
					}
				});
			}
			return true;
		}
	}

	private final int viewTag;
	public String currentSource = null;
	private boolean isAsset = false;
	private MediaPlayer player = null;
	private boolean surfaceReady = false;
	private boolean playWhenReady = false;
	private boolean keepRatio = false;
	private boolean autoClose = true;
	private boolean looping = false;
	private boolean fullScreen = false;
	private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
	private float volume = 1.0f;
	private int left, top, width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.MATCH_PARENT;
	private VideoLayout layout = null;
	private ImageButton skipButton = null;
	private OnVideoEventListener listener = null;

	public Cocos2dxVideoView(Cocos2dxActivity activity, int tag) {
		super(activity);
		viewTag = tag;
		getHolder().addCallback(this);
	}

	public void setLayout(VideoLayout l) { layout = l; }
	public VideoLayout getLayout() { return layout; }
	public void setOnCompletionListener(OnVideoEventListener l) { listener = l; }
	public void setKeepRatio(boolean keep) { keepRatio = keep; applyRect(); }
	public void setAutoClose(boolean close) { autoClose = close; }

	public void setLoop(boolean loop) {
		looping = loop;
		if (player != null) player.setLooping(loop);
	}

	public void setScalingMode(int mode) {
		scalingMode = mode;
		if (player != null) player.setVideoScalingMode(mode);
	}

	public void setVideoFileName(String path) {
		isAsset = !path.startsWith("/");
		setSource(path);
	}

	public void setVideoURL(String url) {
		isAsset = false;
		setSource(url);
	}

	/** Plays another path in the same widget. */
	public void switchSource(String path) {
		isAsset = !path.startsWith("/") && !path.contains("://");
		setSource(path);
		start();
	}

	private void setSource(String path) {
		releasePlayer();
		currentSource = path;
	}

	public void start() {
		playWhenReady = true;
		if (player == null) {
			openVideo();
		} else {
			player.start();
			sendEvent(0);
		}
	}

	public void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
			sendEvent(1);
		}
		playWhenReady = false;
	}

	public void resume() {
		if (player != null && !player.isPlaying() && currentSource != null) {
			player.start();
			sendEvent(0);
		}
	}

	public void stop() {
		playWhenReady = false;
		releasePlayer();
		sendEvent(2);
	}

	public void restart() {
		if (player != null) {
			player.seekTo(0);
			player.start();
			sendEvent(0);
		} else {
			start();
		}
	}

	public void release() {
		playWhenReady = false;
		releasePlayer();
	}

	/** Seconds from the engine. */
	public void seekTo(int sec) {
		if (player != null) player.seekTo(sec * 1000);
	}

	public void setVideoVolume(float v) {
		volume = v;
		if (player != null) player.setVolume(v, v);
	}

	/** Opens the player ahead of setVisible(true), so the first frame is there when shown. */
	public void prepareToShow() {
		if (player == null) openVideo();
	}

	public void setVideoRect(int l, int t, int w, int h) {
		left = l; top = t; width = w; height = h;
		if (!fullScreen) applyRect();
	}

	public void setFullScreenEnabled(boolean enabled, int w, int h) {
		fullScreen = enabled;
		if (enabled) {
			setLayoutParams(new RelativeLayout.LayoutParams(w > 0 ? w : ViewGroup.LayoutParams.MATCH_PARENT,
					h > 0 ? h : ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			applyRect();
		}
	}

	/** btnImages: one image path, or several joined by "," played as a 100 ms animation. */
	public void setAnimSkipBtn(String btnImages, float posX, float posY, float scaleX, float scaleY) {
		if (layout == null || btnImages == null) return;
		if (skipButton == null) {
			skipButton = new ImageButton(getContext());
			skipButton.setBackgroundColor(Color.TRANSPARENT);
			skipButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stop();
				}
			});
			layout.addView(skipButton);
		}
		AnimationDrawable frames = new AnimationDrawable();
		int w = 0, h = 0;
		for (String path : btnImages.split(",")) {
			Bitmap bmp = BitmapFactory.decodeFile(path.startsWith("/") ? path : Cocos2dxHelper.sResourcePath + path);
			if (bmp == null) continue;
			w = (int) (bmp.getWidth() * scaleX);
			h = (int) (bmp.getHeight() * scaleY);
			frames.addFrame(new BitmapDrawable(getResources(), bmp), 100);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.leftMargin = (int) posX;
		lp.topMargin = (int) posY;
		skipButton.setLayoutParams(lp);
		if (frames.getNumberOfFrames() > 0) {
			skipButton.setImageDrawable(frames);
			frames.start();
		}
	}

	private void applyRect() {
		int w = width, h = height;
		if (keepRatio && player != null && player.getVideoWidth() > 0 && w > 0 && h > 0) {
			float ratio = (float) player.getVideoWidth() / player.getVideoHeight();
			if (w > h * ratio) w = (int) (h * ratio); else h = (int) (w / ratio);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
		lp.leftMargin = left + (width - w) / 2;
		lp.topMargin = top + (height - h) / 2;
		setLayoutParams(lp);
	}

	private void openVideo() {
		if (currentSource == null || !surfaceReady) return;
		try {
			MediaPlayer mp = new MediaPlayer();
			if (isAsset) {
				AssetFileDescriptor fd = getContext().getAssets().openFd(currentSource);
				mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
			} else {
				mp.setDataSource(currentSource);
			}
			mp.setDisplay(getHolder());
			mp.setLooping(looping);
			mp.setVolume(volume, volume);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer p) {
					p.setVideoScalingMode(scalingMode);
					applyRect();
					if (playWhenReady) {
						p.start();
						sendEvent(0);
					}
				}
			});
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer p) {
					if (looping) return;
					sendEvent(3);
					if (autoClose && !fullScreen) stop();
				}
			});
			player = mp;
			mp.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "open video failed: " + currentSource, e);
			Cocos2dxHelper.nativeLogErrToEngine("Error->Cocos2dxVideoView open failed: " + currentSource);
		}
	}

	private void releasePlayer() {
		if (player != null) {
			player.release();
			player = null;
		}
	}

	private void sendEvent(int event) {
		if (listener != null) listener.onVideoEvent(viewTag, event, fullScreen);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		if (playWhenReady && player == null) openVideo();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		releasePlayer();
	}
}

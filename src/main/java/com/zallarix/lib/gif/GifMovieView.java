/*
 * A View that plays an android.graphics.Movie: onMeasure picks a draw size and scale, onLayout
 * centres the frame, and onDraw advances playback from the uptime clock and asks for the next
 * frame. The frame time is the time elapsed since startTime, modulo the movie's duration. Pausing
 * freezes it, and resuming moves startTime back by the frozen time so playback continues from the
 * same frame. The redraw loop runs only while the view is unpaused and flagged visible, and the
 * visibility and screen callbacks restart it.
 */
package com.zallarix.lib.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.zallarix.lib.showlargeimage.showimage.ImageUtils;

public class GifMovieView extends View {
    //默认gif图片大小
	public static int defaultSize = ImageUtils.dipToPx(75f);

    //gif绘制时间
	private int movieTime = 0;
    //gif图片
	private Movie movie;
	private long startTime;

    //gif图片是否静止
	private volatile boolean paused = false;
    //gif图片是否可见
	private boolean visible = true;

    //gif图片要绘制的宽高
	private int drawWidth;
	private int drawHeight;

    //回调监听
	private OnUpdateSizeListener listener;

    //gif图片要显示的最大尺寸
	private int maxSize = defaultSize;
    //是否加载原图
	private boolean loadOriginal = false;

    //绘制左上角的x,y坐标
	private float offsetX;
	private float offsetY;

    //gif自身宽和要绘制的宽比例
	private float scale;

    //gif ID
	private int rawResourceId;

	public GifMovieView(Context context) {
		this(context, null);
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void initView(Context context, AttributeSet attrs, int defStyle) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null); // 使gif硬件加速失效
		}
	}

	public void setMovie(Movie aMovie) {
		movie = aMovie;
		invalidate();
		requestLayout();
	}

	public void setMovieRawResource(int resId) {
		rawResourceId = resId;
		movie = Movie.decodeStream(getResources().openRawResource(rawResourceId));
		requestLayout();
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovieTime(int time) {
		movieTime = time;
		invalidate();
	}

	/**
	 * A startTime of zero makes the next drawn frame take the current time as its start.
	 */
	public void reset() {
		paused = false;
		movieTime = 0;
		startTime = 0;
		movie = null;
		invalidate();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Example: paused at movieTime 1,200 and resumed at uptime 50,000 gives startTime
			// 48,800, so the next frame starts from 1,200 ms.
			startTime = android.os.SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			int width = movie.width();
			int height = movie.height();
			if (!loadOriginal) {
				scale = 1.0f * maxSize / height;
				// At the default 75 dp size the width is always fitted, e.g. a 150×300 GIF with
				// maxSize 150 gets scale 1 and a 150×300 draw size.
				if (maxSize == ImageUtils.dipToPx(75f)) {
					scale = 1.0f * maxSize / width;
					drawWidth = maxSize;
					drawHeight = (int) (height * scale);
				} else if (height > width) {
					scale = 1.0f * maxSize / height;
					drawWidth = maxSize;
					drawHeight = (int) (height * scale);
				} else {
					scale = 1.0f * maxSize / width;
					drawHeight = maxSize;
					drawWidth = (int) (width * scale);
				}
			} else {
				float scaleW = 1;
				float scaleH = 1;

				{
					// A mode of 0 is UNSPECIFIED, so only a bounded side can shrink the GIF, and
					// it is never enlarged; e.g. 800×600 with a 400 px width bound and an
					// unbounded height gives scale 0.5 and 400×300.
					int mode = MeasureSpec.getMode(widthMeasureSpec);
					if (mode != 0) {
						int w = MeasureSpec.getSize(widthMeasureSpec);
						if (width > w) {
							scaleW = 1.0f * width / w;
						}
					}
				}

				{
					int mode = MeasureSpec.getMode(heightMeasureSpec);
					if (mode != 0) {
						int h = MeasureSpec.getSize(heightMeasureSpec);
						if (height > h) {
							scaleH = 1.0f * height / h;
						}
					}
				}

				scale = 1.0f / Math.max(scaleW, scaleH);

				drawWidth = (int) (width * scale);
				drawHeight = (int) (height * scale);
			}

			setMeasuredDimension(drawWidth, drawHeight);

			if (listener != null) {
				listener.onSizeChanged(drawWidth, drawHeight);
			}
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int width = getWidth();
		int height = getHeight();
		// Centres the drawn frame; the offsets are negative when the view is smaller than the draw
		// size.
		offsetX = (width - drawWidth) / 2.0f;
		offsetY = (height - drawHeight) / 2.0f;

		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			// Only the unpaused branch schedules another frame, so a paused view is drawn once and
			// then stays still.
			if (!paused) {
				updateMovieTime();
				drawMovie(canvas);
				scheduleRedraw();
			} else {
				drawMovie(canvas);
			}
		}
	}

	@SuppressLint("NewApi")
	private void scheduleRedraw() {
		if (visible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * 计算当前gif图片绘制时间
	 */
	private void updateMovieTime() {
		long curTime = android.os.SystemClock.uptimeMillis();
		if (startTime == 0) {
			startTime = curTime;
		}

		int duration = movie.duration();
		// A duration of 0 would make the modulo below divide by zero, so 1,000 ms is used; e.g.
		// startTime 10,000 and now 12,500 give movieTime 500.
		if (duration == 0) {
			duration = 1000;
		}
		movieTime = (int) ((curTime - startTime) % duration); //前面减去的是暂停到继续的时间差
	}

	/**
	 * 绘制gif当前帧图片
	 * @param canvas
	 */
	private void drawMovie(Canvas canvas) {
		movie.setTime(movieTime);

		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// The canvas is scaled, so the offsets are divided by scale to stay in view pixels, e.g.
		// offsetX 20 at scale 0.5 is drawn at 40 in scaled units.
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}

	public interface OnUpdateSizeListener {
		void onSizeChanged(int width, int height);
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		visible = screenState == SCREEN_STATE_ON;
		scheduleRedraw();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == VISIBLE;
		scheduleRedraw();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == VISIBLE;
		scheduleRedraw();
	}

	/**
	 * 获取设置的高度更新回调监听器
	 * @return
	 */
	public OnUpdateSizeListener getOnUpdateSize() {
		return listener;
	}

	/**
	 * 添加高度更新回调
	 * @param listener
	 */
	public void setOnUpdateSize(OnUpdateSizeListener listener) {
		this.listener = listener;
	}


	/**
	 * 加载原图
	 * 该属性主要用户gif图片显示是否为原图尺寸,如果为true,则gif图片使用自己尺寸进行显示
	 * @param loadGifOriginal true : 加载原方图 <br>false : 加载缩略图
	 */
	public void setLoadOrigGif(boolean loadGifOriginal) {
		// No relayout is requested here, so the change takes effect on the next measure pass.
		this.loadOriginal = loadGifOriginal;
	}
}

/*
 * Backs a ViewPager that shows one image entry per page. For each page, instantiateItem builds a
 * black FrameLayout holding an image view and a centred spinner, then loadImage picks a loading
 * route. URLs ending in ".gif" go to the gif loader, other remote URLs to LargeImageLoader, and
 * local paths to the cache loader. A bitmap already in memory is shown at once as a placeholder
 * while the full request runs, and the loading listeners hide the spinner when it finishes. Taps
 * reach the adapter, which sends original-view controls to showOriginalImage and everything else
 * to clickListener. previewListener hears at most once that the first page has started, and hears
 * about every tiled-image error.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Movie;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.zallarix.lib.cache.BitmapMemoryCache;
import com.zallarix.lib.gif.GifLoadListener;
import com.zallarix.lib.gif.GifLoader;
import com.zallarix.lib.gif.GifMovieView;
import com.zallarix.lib.imagecache.AsyncImageCache;
import com.zallarix.lib.imagecache.BaseImageCache;
import com.zallarix.lib.log.DebugLog;
import com.zallarix.lib.showlargeimage.loader.LargeImageLoader;
import com.zallarix.lib.utils.BitmapUtils;
import com.zallarix.lib.utils.PathUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The adapter is the click, photo-tap and long-click listener for every page, so all taps pass
 * through onClick and onLongClick before reaching the outside listeners.
 */
public class ScaleImageViewAlbumAdapter extends PagerAdapter implements View.OnClickListener, PhotoViewAttacher.OnPhotoTapListener, View.OnLongClickListener {
	/**
	 * position indexes this list directly and getCount returns its size, so the pager must be told
	 * of any change to it.
	 */
	private List<OnImageInfo> imageInfos;
	private View.OnLongClickListener longClickListener;
	private View.OnClickListener clickListener;
	/**
	 * destroyItem appends frames here, and findRecycledLayout takes out the first one whose tagged
	 * entry wants the same kind of view.
	 */
	private List<FrameLayout> recycledLayouts; // 废弃可利用的View
	/**
	 * Read by LoadingListener.onLoadingFailed: while false, a failed load also hides the page's
	 * original-view control.
	 */
	public boolean originalShown;
	private int screenWidth;
	private int screenHeight;
	private Context context;
	/**
	 * Static, so every adapter instance shares it, and each constructor reassigns it from
	 * AsyncImageCache.getInstance.
	 */
	private static BaseImageCache imageLoader;
	private PreviewListener previewListener;
	/**
	 * Holds the last thumbnail found by loadThumbnail and is overwritten for each page.
	 */
	private Bitmap thumbBitmap;
	/**
	 * Only used to build the thumbnail cache key. Example: a 1080 px wide screen where 10 dp is 30
	 * px gives (1080 - 150) / 4.0 = 232.5, truncated to 232.
	 */
	private int thumbSize;
	/**
	 * Starts true and is cleared by the first notifyFirstShow call.
	 */
	private boolean firstShow;
	private AdapterListener listener;
	/**
	 * Together with the entry's isShowOriginalView, decides whether a page gets an original-view
	 * control.
	 */
	private boolean enableOriginalView = true;
	/**
	 * Taken from the container in instantiateItem; the gif completion callback walks its children.
	 */
	private ViewPager viewPager;

	/**
	 * Declares no methods; setListener only stores an instance of it.
	 */
	public interface AdapterListener {
	}

	/**
	 * Told when the first page starts showing and when a tiled image fails to load.
	 */
	public interface PreviewListener {
		void onPreviewShown();

		void onPreviewFailed();
	}

	/**
	 * Screen width and height are read once here, and every page is sized from these stored
	 * values.
	 */
	public ScaleImageViewAlbumAdapter(Context context, List<OnImageInfo> imageInfos) {
		this.recycledLayouts = new ArrayList<FrameLayout>(3);
		this.originalShown = false;
		this.firstShow = true;
		this.imageInfos = imageInfos;
		this.context = context;
		ScaleImageViewAlbumAdapter.imageLoader = AsyncImageCache.getInstance(context);
		this.thumbSize = (int) ((ImageUtils.getScreenWidth() - ImageUtils.dpToPx(10) * 5) / 4.0f);
		this.screenWidth = ImageUtils.getScreenWidth();
		this.screenHeight = ImageUtils.getScreenHeight();
	}

	/**
	 * Linear scan that removes and returns the first pooled frame matching useNormalImageView, or
	 * null if none match. Every pooled frame must carry an OnImageInfo tag, which instantiateItem
	 * sets before a frame can be pooled.
	 */
	public FrameLayout findRecycledLayout(boolean useNormalImageView) {
		for (int i = 0, N = this.recycledLayouts.size(); i < N; ++i) {
			OnImageInfo info = (OnImageInfo) this.recycledLayouts.get(i).getTag();
			if (useNormalImageView == info.isUseNormalImageView()) {
				return this.recycledLayouts.remove(i);
			}
		}
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (DebugLog.isEnabled()) {
			DebugLog.debug("ScaleImageViewAlbumAdapter", "destroyItem     : " + object);
		}
		// The object is the frame that instantiateItem returned. It goes back into the pool with
		// its children and listeners still attached, and is then detached from the pager.
		FrameLayout frame = (FrameLayout) object;
		this.recycledLayouts.add(frame);
		container.removeView(frame);
	}

	@Override
	public int getCount() {
		return this.imageInfos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		OnImageInfo info = this.imageInfos.get(position);
		// Assumes the container is the ViewPager; the cast fails for any other parent.
		this.viewPager = (ViewPager) container;
		boolean isNormal = info.isUseNormalImageView();
		View imageView = null;
		View loadingView = null;
		FrameLayout frame = findRecycledLayout(isNormal);
		frame = new FrameLayout(this.context);
		frame.setBackgroundResource(android.R.color.black);
		FrameLayout.LayoutParams parms;
		// gif 大图的显示
		if (info.getOriginalImageUrl().endsWith(".gif")) {
			// GifMovieView fills the whole frame: the screen-sized params are built first, then
			// width and height are replaced by MATCH_PARENT.
			imageView = new GifMovieView(context);
			parms = new FrameLayout.LayoutParams(screenWidth, screenHeight);
			parms.gravity = Gravity.CENTER;
			parms.width = FrameLayout.LayoutParams.MATCH_PARENT;
			parms.height = FrameLayout.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(parms);
			((GifMovieView) imageView).setLoadOrigGif(true);
			frame.addView(imageView);
		} else if (isNormal) {
			// PhotoView sized to the stored screen dimensions and centred in the frame.
			imageView = new PhotoView(this.context);
			parms = new FrameLayout.LayoutParams(this.screenWidth, this.screenHeight);
			parms.gravity = Gravity.CENTER;
			imageView.setLayoutParams(parms);
			frame.addView(imageView);
		} else {
			// SubsamplingScaleImageView decodes the picture in tiles, so it can show images too
			// large for a single bitmap; it is sized like the PhotoView.
			imageView = new SubsamplingScaleImageView(this.context);
			parms = new FrameLayout.LayoutParams(this.screenWidth, this.screenHeight);
			parms.gravity = Gravity.CENTER;
			imageView.setLayoutParams(parms);
			frame.addView(imageView);
		}
		// Set before the frame can reach the pool or the gif callback, both of which read it back.
		frame.setTag(info);
		// Added after the image view, so it is child 1 and draws on top of the picture.
		loadingView = new ProgressBar(this.context);
		// A 30 dp square spinner centred over the image.
		parms = new FrameLayout.LayoutParams(ImageUtils.dpToPx(30), ImageUtils.dpToPx(30));
		parms.gravity = Gravity.CENTER;
		loadingView.setLayoutParams(parms);
		frame.addView(loadingView);
		View originalShowBtn = null;
		if (info.isShowOriginalView() && this.enableOriginalView) {
			originalShowBtn = createOriginalView();
			originalShowBtn.setOnClickListener(this);
			frame.addView(originalShowBtn);
		}
		// The frame is attached before loading starts, so the global-layout callbacks registered
		// by the loaders fire once the pager lays it out.
		container.addView(frame);
		bindListeners(imageView, isNormal, info);
		if (info.isShowOriginalView() && this.enableOriginalView) {
			setViewTags(originalShowBtn, isNormal, imageView, info);
			setupOriginalView(info, (RelativeLayout) originalShowBtn);
		}
		// originalShowBtn is still null here when the page has no original-view control.
		loadImage(imageView, loadingView, originalShowBtn, position, isNormal);
		if (DebugLog.isEnabled()) {
			DebugLog.debug("ScaleImageViewAlbumAdapter", "instantiateItem : " + frame + "  " + imageView);
		}
		// The frame itself is the page key that isViewFromObject compares by identity.
		return frame;
	}

	private View createOriginalView() {
		return null;
	}

	/**
	 * Stores, under resource ids, the three values showOriginalImage reads back from the control:
	 * the view kind, the image view and the entry.
	 */
	private void setViewTags(View originalShowBtn, boolean isNormal, View imageView, OnImageInfo info) {
		originalShowBtn.setTag(R.id.isNormalImageView, Boolean.valueOf(isNormal));
		originalShowBtn.setTag(R.id.realImageView, imageView);
		originalShowBtn.setTag(R.id.imageInfo, info);
	}

	/**
	 * PhotoView reports taps through its own tap listener, which onPhotoTap forwards to onClick;
	 * other image views use a plain click listener. Both kinds get the long-click listener.
	 */
	private void bindListeners(View imageView, boolean isNormal, OnImageInfo info) {
		if (isNormal) {
			((PhotoView) imageView).setOnPhotoTapListener(this);
		} else {
			imageView.setOnClickListener(this);
		}
		imageView.setOnLongClickListener(this);
	}

	private void setupOriginalView(OnImageInfo info, RelativeLayout original) {
	}

	/**
	 * The suffix check is case-sensitive: "photo.gif" takes the gif route, while "photo.GIF" falls
	 * through to the remote or local branch.
	 */
	private void loadImage(View imageView, final View loadingView, View originalShowBtn, int position, boolean isNormal) {
		OnImageInfo imageInfo = this.imageInfos.get(position);
		String newurl = imageInfo.getOriginalImageUrl();
		if (newurl.endsWith(".gif")) {
			GifLoader.loadGif((GifMovieView) imageView, loadingView, imageInfo.getCacheUrlKey(), imageInfo.getOriginalImageUrl(), new GifLoadListener() {
				@Override
				public void onLoaded(String file, String url, Movie movie) {
					// Every attached page whose URL matches gets the movie, so two pages showing
					// the same gif both update.
					int N = viewPager.getChildCount();
					View child;
					FrameLayout frame;
					for (int i = 0; i < N; i++) {
						frame = (FrameLayout) viewPager.getChildAt(i);
						child = frame.getChildAt(0);
						// Pages are matched by URL rather than by the captured view, so the result
						// still reaches the frame that shows this gif after pages move. The frame
						// carries the info; child 0 is the image view and child 1 the spinner, which
						// relies on the add order in instantiateItem.
						if (url.equals(((OnImageInfo) frame.getTag()).getOriginalImageUrl()) && child instanceof GifMovieView) {
							((GifMovieView) child).setMovie(movie);
							frame.getChildAt(1).setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailed(String file, String url) {
					// Only the spinner captured with this request is hidden; the page stays
					// without an image.
					loadingView.setVisibility(View.GONE);
				}
			});
		} else {
			// Remote URLs go to LargeImageLoader, and local paths go through the memory cache and
			// AsyncImageCache.
			if (!PathUtils.isLocalPath(newurl)) {
				loadSubsampledImage(imageView, loadingView, originalShowBtn, imageInfo, isNormal);
			} else {
				loadImageAt(imageView, loadingView, position, isNormal);
			}
		}
	}

	/**
	 * Both branches pass a null original-view control to the loaders. The tiled branch waits for
	 * the first layout pass so the view has a size, then removes its listener so the load runs
	 * only once for that view.
	 */
	private void loadSubsampledImage(final View imageView, final View loadingView, final View originalShowBtn, final OnImageInfo imageInfo, final boolean isNormal) {
		if (isNormal) {
			loadPhotoImage((PhotoView) imageView, (ProgressBar) loadingView, null, imageInfo);
		} else {
			imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (DebugLog.isEnabled())
						DebugLog.debug("SubsamplingScaleImageView", "imageview size is " + imageView.getWidth() + " " + imageView.getHeight());
					loadSubsamplingImage((SubsamplingScaleImageView) imageView, (ProgressBar) loadingView, null, imageInfo);
					imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
	}

	/**
	 * Shows the full bitmap from the memory cache if present, otherwise a cached thumbnail, then
	 * requests the compressed URL. The request's LoadingListener hides the spinner when it ends.
	 */
	private void loadPhotoImage(PhotoView imageView, ProgressBar loadingView, View originalShowBtn, OnImageInfo imageInfo) {
		loadingView.setVisibility(View.VISIBLE);
		String key = imageInfo.getCacheUrlKey();
		Bitmap curBitmap = BitmapMemoryCache.getInstance().get(key);
		if (DebugLog.isEnabled()) {
			DebugLog.debug("ImageLoader", "memery bitmap 2 : " + curBitmap + " " + key);
		}
		if (curBitmap != null) {
			imageView.setImageBitmap(curBitmap);
		} else {
			loadThumbnail(imageView, imageInfo);
		}
		notifyFirstShow();
		LargeImageLoader.displayImage(imageInfo.getCompressImageUrl(), imageView, 0, new LoadingListener(this, imageView, loadingView, originalShowBtn, imageInfo), null);
	}

	/**
	 * A cached bitmap is set with tiling enabled as immediate content. The request uses an
	 * ImageSize of Integer.MAX_VALUE on both sides, and its completion reaches
	 * LoadingListener.onLoadingComplete, which parses the size prefix and calls setImageSource.
	 */
	private void loadSubsamplingImage(SubsamplingScaleImageView imageView, ProgressBar loadingView, View originalShowBtn, OnImageInfo imageInfo) {
		String key = imageInfo.getCacheUrlKey();
		loadingView.setVisibility(View.VISIBLE);
		Bitmap curBitmap = BitmapMemoryCache.getInstance().get(key);
		if (DebugLog.isEnabled()) {
			DebugLog.debug("ImageLoader", "memery bitmap 2 : " + curBitmap + " " + key);
		}
		if (curBitmap != null) {
			imageView.setImage(ImageSource.bitmap(curBitmap).tilingEnabled());
		}
		notifyFirstShow();
		LargeImageLoader.loadImage(imageInfo.getCompressImageUrl(), new ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE), 0, 
				new LoadingListener(this, imageView, loadingView, originalShowBtn, imageInfo), null);
	}

	public void setPreviewListener(final PreviewListener listener) {
		this.previewListener = listener;
	}

	/**
	 * Only consults the memory cache. If the thumbnail is missing or recycled, the image view is
	 * left as it is and no disk load is started.
	 */
	private void loadThumbnail(ImageView imageView, OnImageInfo imageInfo) {
		String imageUri = PathUtils.toFileUri(imageInfo.getThumUrl(), 0);
		// Example: with thumbSize 232 the key is the file URI followed by "_size232x232".
		String locationThumbKey = imageUri + "_size" + this.thumbSize + "x" + this.thumbSize;
		this.thumbBitmap = BitmapMemoryCache.getInstance().get(locationThumbKey);
		if (this.thumbBitmap != null && !this.thumbBitmap.isRecycled()) {
			imageView.setImageBitmap(this.thumbBitmap);
		}
	}

	/**
	 * Local-path route, dispatched on the view kind chosen for the page.
	 */
	private void loadImageAt(final View imageView, final View loadingView, final int position, final boolean isNormal) {
		if (isNormal) {
			loadDisplayImage((PhotoView) imageView, (ProgressBar) loadingView, position);
		} else {
			loadSubsamplingAt((SubsamplingScaleImageView) imageView, (ProgressBar) loadingView, position);
		}
	}

	/**
	 * Shows a live cached bitmap at once, or else asks AsyncImageCache for the entry's own width
	 * and height. A second request bounded to half the screen (540x960 on a 1080x1920 screen)
	 * carries the listener that hides the spinner.
	 */
	private void loadDisplayImage(final ImageView imageView, final ProgressBar loadingView, final int position) {
		final OnImageInfo imageInfo = this.imageInfos.get(position);
		String imageUri = imageInfo.getCompressImageUrl();
		loadingView.setVisibility(View.VISIBLE);
		Bitmap curBitmap = BitmapMemoryCache.getInstance().get(imageInfo.getCacheUrlKey());
		if (DebugLog.isEnabled()) {
			DebugLog.debug("ImageLoader", "memery bitmap 2 : " + curBitmap + " " + imageInfo.getCacheUrlKey());
		}
		if (curBitmap != null && !curBitmap.isRecycled()) {
			imageView.setImageBitmap(curBitmap);
		} else {
			imageLoader.display(imageView, imageUri, 0, ImageView.ScaleType.FIT_CENTER, imageInfo.getWidth(), imageInfo.getHeight(), imageInfo.getDateModified(), null, 0);
		}
		notifyFirstShow();
		int screenWidth = ImageUtils.getScreenWidth() / 2;
		int screenHeight = ImageUtils.getScreenHeight() / 2;
		imageLoader.display(imageView, imageUri, 0, ImageView.ScaleType.FIT_CENTER, screenWidth, screenHeight, imageInfo.getDateModified(),
				new ImageLoadingListener() {
					@Override
					public void onLoadingCancelled(final String imageUri, final View view) {
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingStarted(final String imageUri, final View view) {
					}

					@Override
					public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
						loadingView.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						((Activity) ScaleImageViewAlbumAdapter.this.context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadingView.setVisibility(View.GONE);
							}
						});
					}
				}, 1);
	}

	/**
	 * The local file's bounds are read synchronously and stored as the entry's real size, and the
	 * entry is marked as showing its original. curBitmap is captured now and used as the preview
	 * when the first layout pass arrives.
	 */
	private void loadSubsamplingAt(final SubsamplingScaleImageView subsampledImageView, final ProgressBar loadingView, final int position) {
		final OnImageInfo imageInfo = this.imageInfos.get(position);
		final String imageUri = imageInfo.getCompressImageUrl();
		final Bitmap curBitmap = BitmapMemoryCache.getInstance().get(imageInfo.getCacheUrlKey());
		if (DebugLog.isEnabled()) {
			DebugLog.debug("ImageLoader", "memery bitmap 2 : " + curBitmap + " " + imageInfo.getCacheUrlKey());
		}
		BitmapFactory.Options size = BitmapUtils.decodeBoundsOptions(imageUri);
		imageInfo.setRealWidth(size.outWidth);
		imageInfo.setRealHeight(size.outHeight);
		imageInfo.setIsShowOriginalView(true);
		subsampledImageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ScaleImageViewAlbumAdapter.this.setImageSource(subsampledImageView, loadingView, imageInfo, imageUri, true, null, curBitmap);
				subsampledImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});
	}

	/**
	 * Installs the event listener first, so load errors reach previewListener. It then picks
	 * dimensions: the real size, falling back to the declared size, then to decoding the bounds.
	 * Example: real 0x3000 with a declared width of 800 gives 800x3000.
	 */
	private void setImageSource(final SubsamplingScaleImageView subsampledImageView, final View loadingView, final OnImageInfo imageInfo, final String imageUri,
			final boolean haveOrigFullImage, Bitmap bitmap, Bitmap imageSource) {
		subsampledImageView.setOnImageEventListener(new SubsamplingScaleImageView.DefaultOnImageEventListener() {
			@Override
			public void onReady() {
				super.onReady();
			}

			@Override
			public void onImageLoaded() {
				super.onImageLoaded();
				// All three error callbacks and onImageLoaded hide the spinner; this is how tiled
				// pages clear it.
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPreviewLoadError(final Exception e) {
				super.onPreviewLoadError(e);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (previewListener != null) {
					previewListener.onPreviewFailed();
				}
			}

			@Override
			public void onImageLoadError(final Exception e) {
				super.onImageLoadError(e);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (previewListener != null) {
					previewListener.onPreviewFailed();
				}
			}

			@Override
			public void onTileLoadError(final Exception e) {
				super.onTileLoadError(e);
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
				if (previewListener != null) {
					previewListener.onPreviewFailed();
				}
			}
		});
		notifyFirstShow();
		// With no known screen size, no image is set, although the listener is installed and the
		// first-show notice is sent.
		if (ScaleImageViewAlbumAdapter.this.screenWidth == 0 || ScaleImageViewAlbumAdapter.this.screenHeight == 0) {
			return;
		}
		int orignalWidth;
		if (imageInfo.getRealWidth() == 0) {
			orignalWidth = imageInfo.getWidth();
		} else {
			orignalWidth = imageInfo.getRealWidth();
		}
		int orignalHeight;
		if (imageInfo.getRealHeight() == 0) {
			orignalHeight = imageInfo.getHeight();
		} else {
			orignalHeight = imageInfo.getRealHeight();
		}
		if (orignalWidth <= 0 || orignalHeight <= 0) {
			// Last resort when neither stored size is positive: the dimensions are read from the
			// image itself.
			BitmapFactory.Options size = BitmapUtils.decodeBoundsOptions(imageUri);
			orignalWidth = size.outWidth;
			orignalHeight = size.outHeight;
		}
		if (orignalWidth <= 0 || orignalHeight <= 0) {
			return;
		}
		// With a cached bitmap, it is shown as a preview while the tiles load; without one the
		// tiles load alone.
		if (imageSource != null) {
			subsampledImageView.setImage(ImageSource.uri(imageUri).dimensions(orignalWidth, orignalHeight), ImageSource.bitmap(imageSource));
		} else {
			subsampledImageView.setImage(ImageSource.uri(imageUri).dimensions(orignalWidth, orignalHeight));
		}
	}

	/**
	 * This fires previewListener.onPreviewShown() at most once per adapter, on the first page that starts
	 * loading.
	 */
	private void notifyFirstShow() {
		if (!this.firstShow) {
			return;
		}
		// Cleared even when no listener is set, so a listener added after the first page has
		// loaded never receives onPreviewShown.
		this.firstShow = false;
		if (this.previewListener != null) {
			this.previewListener.onPreviewShown();
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		onClick(view);
	}

	@Override
	public void onClick(final View view) {
		// Only the original-view control is checked for as a RelativeLayout. Frames and image
		// views fall through to clickListener, if one is set.
		if (view instanceof RelativeLayout) {
			showOriginalImage(view);
		} else if (clickListener != null) {
			clickListener.onClick(view);
		}
	}

	/**
	 * Reads the tags set by setViewTags and requests the original URL. A PhotoView gets it
	 * displayed directly; any other view gets an unbounded load whose completion LoadingListener
	 * hands to setImageSource. No spinner is passed in, and download progress goes to the control
	 * through DownloadProgressListener.
	 */
	private void showOriginalImage(View view) {
		final OnImageInfo imageInfo = (OnImageInfo) view.getTag(R.id.imageInfo);
		imageInfo.setIsShowOriginalView(true);
		boolean useNormalImageView = (Boolean) view.getTag(R.id.isNormalImageView);
		View imageView = (View) view.getTag(R.id.realImageView);
		if (imageInfo != null) {
			if (imageView instanceof PhotoView) {
				LargeImageLoader.displayImage(imageInfo.getOriginalImageUrl(), (PhotoView) imageView, 0,
						new LoadingListener(this, imageView, null, view, imageInfo), new DownloadProgressListener(this, view, null, imageInfo));
			} else {
				LargeImageLoader.loadImage(imageInfo.getOriginalImageUrl(), new ImageSize(Integer.MAX_VALUE, Integer.MAX_VALUE), 0,
						new LoadingListener(this, imageView, null, view, imageInfo),
						new DownloadProgressListener(this, view, null, imageInfo));
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Returns false whatever the outside listener does, so Android treats the long press as
		// unconsumed.
		if (longClickListener != null) {
			longClickListener.onLongClick(view);
		}
		return false;
	}

	/**
	 * Read at click time, so it can be set or replaced while pages are showing.
	 */
	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setLongClickListener(View.OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setListener(AdapterListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the adapter weakly so pending downloads do not keep it alive. The control passed in
	 * must be a RelativeLayout whose child 0 is the percent TextView and whose child 1 is a
	 * ProgressBar.
	 */
	private static class DownloadProgressListener implements ImageLoadingProgressListener {
		private WeakReference<ScaleImageViewAlbumAdapter> adapterRef;
		private View view;
		private RoundProgressBar progressView;
		private StringBuilder percentBuilder;
		private TextView percentText;
		private ProgressBar barView;
		private OnImageInfo info;

		public DownloadProgressListener(ScaleImageViewAlbumAdapter adapter, View view, RoundProgressBar progressView, OnImageInfo info) {
			this.adapterRef = new WeakReference<ScaleImageViewAlbumAdapter>(adapter);
			this.view = view;
			this.progressView = progressView;
			this.info = info;
			if (view != null) {
				RelativeLayout original = (RelativeLayout) view;
				this.percentText = (TextView) original.getChildAt(0);
				this.barView = (ProgressBar) original.getChildAt(1);
			}
		}

		@Override
		public void onProgressUpdate(final String imageUri, final View view, int current, int total) {
			if (this.progressView != null) {
				// A total of -1 hides the round bar instead of setting its maximum; at completion
				// the bar hides itself after 800 ms.
				if (total == -1) {
					this.progressView.setVisibility(View.GONE);
				} else {
					this.progressView.setMax(total);
					this.progressView.setProgress(current);
					if (total == current) {
						this.progressView.postHide(800);
					}
				}
			}
			if (this.view != null && adapterRef.get() != null) {
				ScaleImageViewAlbumAdapter adapter = this.adapterRef.get();
				// A zero current value is skipped, so the text keeps its previous value. Example:
				// 512 of 2048 gives 0.25 * 100 = 25 and the text "25%"; reaching 100 hides the
				// whole control.
				if (current != 0) {
					int percent = (int) (current * 1.0f / total * 100f);
					// A single builder is reused across callbacks and emptied before each new
					// value.
					if (this.percentBuilder == null) {
						this.percentBuilder = new StringBuilder();
					} else {
						this.percentBuilder.delete(0, this.percentBuilder.length());
					}
					this.percentBuilder.append(percent).append("%");
					String percentStr = this.percentBuilder.toString();
					this.percentText.setText(percentStr);
					this.barView.setProgress(percent);
					if (percent == 100) {
						this.view.setVisibility(View.GONE);
					}
					// The latest percent is also stored on the entry itself.
					info.setPercentStr(percentStr);
					info.setPercent(percent);
				}
			}
		}
	}

	/**
	 * Every view reference is weak, so a page destroyed while its request is pending can be
	 * collected; each callback checks for a null view before touching it.
	 */
	private static class LoadingListener implements ImageLoadingListener {
		private WeakReference<ScaleImageViewAlbumAdapter> adapterRef;
		private WeakReference<View> viewRef;
		private WeakReference<View> loadingViewRef;
		private WeakReference<View> originalViewRef;
		private OnImageInfo info;

		public LoadingListener(ScaleImageViewAlbumAdapter adapter, View view, View loadingView, View originalViewRef, OnImageInfo info) {
			this.adapterRef = new WeakReference<ScaleImageViewAlbumAdapter>(adapter);
			this.viewRef = new WeakReference<View>(view);
			this.loadingViewRef = new WeakReference<View>(loadingView);
			this.originalViewRef = new WeakReference<View>(originalViewRef);
			this.info = info;
		}

		@Override
		public void onLoadingFailed(final String imageUri, final View view, final FailReason failReason) {
			// On failure the spinner is hidden, and the original-view control is hidden too unless
			// originalShown is set.
			View loadingView = this.loadingViewRef.get();
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			if (adapterRef.get() != null) {
				ScaleImageViewAlbumAdapter adapter = this.adapterRef.get();
				if (!adapter.originalShown && this.originalViewRef.get() != null) {
					this.originalViewRef.get().setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onLoadingCancelled(final String imageUri, final View view) {
			View loadingView = this.loadingViewRef.get();
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
		}

		@Override
		public void onLoadingStarted(final String imageUri, final View view) {
		}

		@Override
		public void onLoadingComplete(final String imageUri, final View view, final Bitmap loadedImage) {
			// The control is hidden on every success. For tiled views the spinner stays visible
			// until setImageSource's onImageLoaded event; other views hide it here.
			View loadingView = this.loadingViewRef.get();
			if (this.originalViewRef.get() != null) {
				this.originalViewRef.get().setVisibility(View.GONE);
			}
			View imageView = this.viewRef.get();
			ScaleImageViewAlbumAdapter adapter = this.adapterRef.get();
			if (imageView instanceof SubsamplingScaleImageView) {
				// the uri carries a "WIDTHxHEIGHT" prefix in front of the separator
				if (imageUri.contains(LargeImageLoader.SEPARATOR)) {
					// Example: a URI that starts with "4000x3000" followed by the separator stores
					// a real size of 4000x3000. The remainder then goes to setImageSource with no
					// preview bitmap, so the tiles load alone at that size.
					int sufixIndex = imageUri.indexOf(LargeImageLoader.SEPARATOR);
					String newUri = imageUri.substring(sufixIndex + LargeImageLoader.SEPARATOR.length());
					String realSize = imageUri.substring(0, sufixIndex);
					String[] splits = realSize.split("x");
					if (splits.length > 1) {
						info.setRealWidth(Integer.valueOf(splits[0]));
						info.setRealHeight(Integer.valueOf(splits[1]));
						BitmapMemoryCache.getInstance().get(this.info.getCacheUrlKey());
						adapter.setImageSource((SubsamplingScaleImageView) imageView, loadingView, info, newUri, false, loadedImage, null);
					}
				}
			} else {
				if (loadingView != null) {
					loadingView.setVisibility(View.GONE);
				}
			}
			if (DebugLog.isEnabled() && loadedImage != null) {
				DebugLog.debug("ScaleImageViewAlbumAdapter", "bitmap size : " + loadedImage.getWidth() + " " + loadedImage.getHeight());
			}
		}

	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison, because instantiateItem returns the frame that it adds to the
		// pager.
		return view == object;
	}

	/**
	 * Nothing is saved or restored here; pages are rebuilt from imageInfos each time they are
	 * instantiated.
	 */
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}
}

/*
 * Shows a swipeable full-screen preview of images and lets the user toggle their selection and
 * send it. The images are either a copy of the image selector's selected or chosen set, or a list
 * of URLs passed in the intent. onCreate builds the items cache from the intent's type, and
 * initViews binds a ViewPager whose adapter calls loadPage for each page. loadPage asks the image
 * loader for the image, then sends the disk-cached file to showPicture, showGif or showLarge.
 * Ordinary pictures are decoded in the background into the PhotoView, while GIFs and oversized
 * images go into WebViews as generated HTML. The photoView field is shared state: every loadPage
 * call reassigns it, and setPrimaryItem and onDestroy read it.
 */
package com.renletra.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.manager.ImageSelector;
import com.renletra.misc.ZoomOutPageTransformer;
import com.renletra.misc.ScreenUtil;
import com.renletra.misc.ImageCache;
import com.renletra.misc.SdkLog;
import com.renletra.misc.ImageFileUtils;
import com.renletra.obj.ImageItem;
import com.renletra.state.AppState;
import com.renletra.task.MyAsyncTask;
import com.renletra.widget.PhotoPreviewMenu;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.zallarix.lib.cache.BitmapMemoryCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class PhotoPreviewActivity extends BaseActivity {
    /**
     * Holds the PhotoView of the page most recently passed to loadPage, which is not necessarily
     * the page on screen.
     */
    private PhotoView photoView;
    private ViewPager pager;
    private TextView positionText;

    /**
     * 1 | 来自选择图片<br>
     * 2 | 已选图片<br>
     * 3 | 预览图片
     */
    private int type = 3;
    /**
     * Shared image selector from AppState; selection toggles and sends write through to it.
     */
    private ImageSelector dataSession;

    /**
     * Pages in pager order; position n in the ViewPager maps to getItem(n).
     */
    private ImageCache<String, ImageItem> items;


    private ImageLoader imageLoader;
    /**
     * Zero-based page to open first; taken from the "index" extra.
     */
    private int index;


    private View positionLayout;

    private AppState manager;

    private RelativeLayout rootLayout;
    private RelativeLayout selectedLayout;
    private ImageView selectedBox;
    private Button sendButton;

    /**
     * Page views currently attached to the pager; instantiateItem adds each one and destroyItem
     * removes it.
     */
    private HashSet<ViewGroup> pageViews = new HashSet<ViewGroup>();
    /**
     * Chooses what the send button does: finish every stacked activity after calling the static
     * callback, or switch back to the web activity.
     */
    private boolean fromSource;
    private ImageView animationView;

    /**
     * Static, so every instance of this activity shares the same options object passed to each
     * displayImage call.
     */
    private static DisplayImageOptions displayOptions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_photo_preview);
        manager = AppState.getInstance(this);
        dataSession = manager.getImageSelector();
        // The intent default of 1 replaces the field initializer of 3, so an intent without "type"
        // previews the selected set.
        type = getIntent().getIntExtra("type", 1);
        fromSource = getIntent().getBooleanExtra("from", false);
        switch (type) {
            case 1:
                // Cases 1 and 2 work on a copy, so removing entries from the selector's maps later
                // does not change the pages shown here.
                items = dataSession.getSelectedMap().copy();
                break;
            case 2:
                items = dataSession.getChosenMap().copy();
                break;
            case 3:
                ArrayList<String> preview = getIntent().getStringArrayListExtra("urls");
                items = new ImageCache<String, ImageItem>();
                if (preview!=null)
                    for (int i = 0; i < preview.size(); i++) {
                        String imageUrl = preview.get(i);
                        ImageItem item = new ImageItem();
                        item.setImageId(imageUrl);
                        item.setImageUri(Uri.parse(imageUrl));
                        item.setImagePath(imageUrl);
                        // URL previews have no metadata, so the date, thumbnail and time are given
                        // empty or zero values.
                        item.setDateAdded("");
                        item.setThumbnailPath("");
                        item.setModifiedTime(0);
                        // The key appends the loop index so repeated URLs still get separate
                        // pages, e.g. "a.jpg" at positions 0 and 1 becomes keys "a.jpg0" and
                        // "a.jpg1".
                        items.put(imageUrl + i, item);
                    }
                break;
        }
        // Read after items is built and before initViews, which uses it for the starting page and
        // the 1-based counter.
        index = getIntent().getIntExtra("index", 0);
        Log.i("Uri", "size " + items.size());
        initViews();
        setListeners();
    }

    @Override
    protected boolean isBackIntercepted() {
        // Closes the activity first, then still lets the base class decide whether the back press
        // counts as intercepted.
        closeActivity();
        return super.isBackIntercepted();
    }

    private void initViews() {
        positionLayout = this.findViewById(R.id.position_layout);
        animationView = (ImageView) this.findViewById(R.id.animation);
        positionText = (TextView) this.findViewById(R.id.position);
        rootLayout = (RelativeLayout) this.findViewById(R.id.layout_photo_preview_root);
        selectedLayout = (RelativeLayout) this.findViewById(R.id.rl_selected);
        selectedBox = (ImageView) this.findViewById(R.id.box_selected);
        sendButton = (Button) this.findViewById(R.id.btn_send);
        TextView sumText = (TextView) this.findViewById(R.id.sum);
        // The total count is set once here; it does not change if the selection changes while
        // previewing.
        sumText.setText(String.valueOf(items.size()));
        // The memory cache must be initialised before its imageLoader field is read, because
        // loadPage relies on that loader.
        BitmapMemoryCache.getInstance().init(getApplication());
        imageLoader = BitmapMemoryCache.getInstance().imageLoader;
        pager = (ViewPager) this.findViewById(R.id.pager);
        // The adapter must be set before setCurrentItem; otherwise the pager has no pages to move
        // to.
        pager.setAdapter(new PhotoPagerAdapter());
        pager.setCurrentItem(index);
        // The counter is 1-based, so index 0 shows "1".
        positionText.setText(String.valueOf(index + 1));
        // Keeps one page on each side alive, so at most three page views are inflated at a time.
        pager.setOffscreenPageLimit(1);
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        pager.setPadding(0, ScreenUtil.dpToPx(25.0F, this), 0, 0);
        // Only type 1 shows the selection bar, and it starts from the selected flag of the initial
        // item.
        if (type == 1) {
            rootLayout.setVisibility(View.VISIBLE);
            updateSelected(items.getItem(index).isSelected());
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    private void setListeners() {
        // Keeps the 1-based counter and the selection checkbox in step with the page that is now
        // showing.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                positionText.setText(String.valueOf(position + 1));
                updateSelected(items.getItem(position).isSelected());
            }
        });
        // Toggles the current page's image in the selector, but only when previewing from image
        // selection (type 1).
        selectedLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int pos = pager.getCurrentItem();
                final ImageItem item = items.getItem(pos);
                SdkLog.debug("WebSdk", "PhotoPreviewActivity(onClick): KEY=" + item.getImagePath());
                if (type == 1) {
                    // Membership is checked in the selector's live map by image path, not in the
                    // local copy, because the copy's flags can be stale.
                    boolean isSelected = dataSession.getSelectedMap().containsKey(item.getImagePath());
                    if (isSelected)
                        dataSession.deselect(item);
                    else
                        dataSession.select(item);
                    // Updates the local item's flag too, so swiping back to this page later shows
                    // the new state.
                    item.setSelected(!isSelected);
                    updateSelected(!isSelected);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // With fromSource, the selection is saved and the chosen paths go to the static
                // callback. The maps are then cleared, so that order matters: reading paths after
                // clearMaps would see an empty selection.
                if (fromSource) {
                    manager.getImageSelector().saveSelection();
                    ImageSelector selector = AppState.getInstance(PhotoPreviewActivity.this).getImageSelector();
                    AppState.getSelectBitmapCallBack().callBack(selector.getChosenPaths());
                    selector.clearMaps();
                    // Finishes every activity in the app's stack, this one included.
                    AppState.getInstance(PhotoPreviewActivity.this).getActivityStack().finishAll();
                } else {
                    // Without fromSource, the selection is saved and control returns to the web
                    // activity that holds the input.
                    dataSession.saveSelection();
                    ActivitySwitcher.switchBackToWithInputWebActivity(PhotoPreviewActivity.this);
                }
            }
        });
    }

    private void updateSelected(boolean isSelected) {
        // Switches the checkbox drawable between its selected and unselected forms.
        selectedBox.setImageResource(isSelected ? R.drawable.sdk_photo_selected : R.drawable.sdk_photo_unselect);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the shared stack so finishAll does not touch a destroyed
        // instance.
        AppState.getInstance(this).getActivityStack().remove(this);
        // Only the most recently loaded PhotoView can be cancelled, because the field holds just
        // one view.
        if (photoView != null)
            imageLoader.cancelDisplayTask(photoView);
    }

    /**
     * Binds one page: it wires tap-to-close, hides both WebViews, then starts loading the image.
     * simpleTask is only logged; instantiateItem passes true and setPrimaryItem passes false.
     */
    private void loadPage(int position, View view, boolean simpleTask) {
        SdkLog.verbose("WebSdk", "Handle page " + (position + 1) + " " + simpleTask);
        // Reassigns the shared field on every call, so it ends up pointing at whichever page was
        // bound last.
        photoView = (PhotoView) view.findViewById(R.id.image);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        WebView gifView = (WebView) view.findViewById(R.id.gif);
        gifView.setBackgroundColor(getResources().getColor(R.color.sdk_transparent));
        // Both WebViews start invisible; showGif or showLarge makes one visible only once the file
        // turns out to need it.
        gifView.setVisibility(View.INVISIBLE);
        WebView largeView = (WebView) view.findViewById(R.id.large);
        largeView.setBackgroundColor(getResources().getColor(R.color.sdk_transparent));
        largeView.setVisibility(View.INVISIBLE);
        largeView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        TextView wait = (TextView) view.findViewById(R.id.wait);
        final TextView error = (TextView) view.findViewById(R.id.error);
        final ImageItem item = items.getItem(position);
        // A missing item leaves the page with its views hidden and no load started.
        if (item == null)
            return;
        final String errorMessage = getString(R.string.web_sdk_picture_cant_download_or_sd_cant_read);

        // Before Android Q, or for URL previews, the image path is loaded directly. On Q and
        // later, local images are loaded through MediaStore content URIs instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || type == 3) {
            imageLoader.displayImage(item.getImagePath(), photoView, displayOptions, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                    error.setVisibility(View.VISIBLE);
                    error.setText(errorMessage);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    final ImageView imageView = (PhotoView) view;
                    // The loader's disk cache gives the file on disk. Its path is what decoding,
                    // GIF detection and the HTML pages need, rather than the decoded bitmap.
                    File file = imageLoader.getDiskCache().get(imageUri);
                    if (file == null) {
                        SdkLog.error("WebSdk", "onLoadCompleted image file is NULL");
                        error.setVisibility(View.VISIBLE);
                        error.setText(errorMessage);
                        return;
                    }
                    String picPath = file.getAbsolutePath();
                    // GIF files need a WebView to animate, so they take a different route from
                    // still pictures.
                    if (ImageFileUtils.isGifFile(file))
                        showGif(imageView, gifView, largeView, error, imageUri, picPath);
                    else
                        showPicture(imageView, gifView, largeView, error, imageUri, picPath);

                }
            });

        } else {
            // Local images are loaded by content URI, falling back to internal storage
            final String imageId = item.getImageId();
            Uri imageRealUri = item.getImageUri();
            // When the item has no stored URI, one is built from the external images collection
            // and the image id.
            if (imageRealUri == null) {
                imageRealUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + imageId);
            }
            imageLoader.displayImage(imageRealUri.toString(), photoView, displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // If the external URI fails, the same id is tried once more against the
                    // internal images collection. Only that second failure shows the error text.
                    Uri imageInternalUri = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "" + imageId);
                    imageLoader.displayImage(imageInternalUri.toString(), (ImageView) view, displayOptions, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            error.setVisibility(View.VISIBLE);
                            error.setText(errorMessage);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // The loaded view is the PhotoView that was passed to displayImage, so
                            // the cast holds.
                            final ImageView imageView = (PhotoView) view;
                            File file = imageLoader.getDiskCache().get(imageUri);
                            if (file == null) {
                                SdkLog.error("WebSdk", "onLoadCompleted image file is NULL");
                                error.setVisibility(View.VISIBLE);
                                error.setText(errorMessage);
                                return;
                            }
                            String picPath = file.getAbsolutePath();
                            if (ImageFileUtils.isGifFile(file))
                                showGif(imageView, gifView, largeView, error, imageUri, picPath);
                            else
                                showPicture(imageView, gifView, largeView, error, imageUri, picPath);
                        }
                    });
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    final ImageView imageView = (PhotoView) view;
                    // This completion handler does the same disk lookup and GIF routing as the
                    // direct-path branch above.
                    File file = imageLoader.getDiskCache().get(imageUri);
                    if (file == null) {
                        SdkLog.error("WebSdk", "onLoadCompleted image file is NULL");
                        error.setVisibility(View.VISIBLE);
                        error.setText(errorMessage);
                        return;
                    }
                    String picPath = file.getAbsolutePath();
                    if (ImageFileUtils.isGifFile(file))
                        showGif(imageView, gifView, largeView, error, imageUri, picPath);
                    else
                        showPicture(imageView, gifView, largeView, error, imageUri, picPath);

                }
            });
        }
    }

    /**
     * Shows a still image in the PhotoView. Files judged too large go to the WebView route
     * instead, so no full bitmap is decoded for them.
     */
    private void showPicture(final ImageView imageView, WebView gifView, WebView largeView, final TextView error, final String key, final String path) {
        SdkLog.debug("WebSdk", "readPicture " + key + " ---- " + path);
        if (ImageFileUtils.isBitmapTooLarge(path)) {
            showLarge(imageView, largeView, key, path);
            return;
        }
        new MyAsyncTask<Void, Bitmap, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                Bitmap bitmap = null;
                try {
                    // Decodes a sampled bitmap bounded by 2000 by 3000, off the main thread.
                    bitmap = ImageFileUtils.decodeSampledBitmap(path, 2000, 3000);
                } catch (OutOfMemoryError e) {
                    // retry once after freeing the memory cache
                    imageLoader.clearMemoryCache();
                    try {
                        bitmap = ImageFileUtils.decodeSampledBitmap(path, 2000, 3000);
                    } catch (OutOfMemoryError e2) {

                    }
                }

                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // Runs on the main thread. A bitmap shows the image and enables long-press save;
                // null hides the image and shows the "read failed" message.
                if (result != null) {
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageBitmap(result);
                    setLongClickSave(imageView, key, path);
                    error.setVisibility(View.INVISIBLE);
                    SdkLog.verbose("WebSdk", "read picture " + path + " onPostExecute set bitmap");
                } else {
                    SdkLog.error("WebSdk", "read picture onPostExecute bitmap is NULL");
                    error.setText(R.string.web_sdk_picture_read_failed);
                    imageView.setVisibility(View.INVISIBLE);
                    error.setVisibility(View.VISIBLE);
                }
            }
        }.executeOnExecutor(MyAsyncTask.EXECUTOR, new Void[]{});
    }


    /**
     * Finishes the activity on a single tap that is neither followed by a second tap nor moved.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        // True between ACTION_DOWN and ACTION_UP; a tap still held down when the delayed check
        // runs does not close the activity.
        boolean pressed;

        TapRunnable tapRunnable;

        // Time of the previous down. It is updated on every down, so a quick third tap also counts
        // as part of a multi-tap.
        long lastDownTime = 0;

        // Raw screen coordinates of the last down, used to measure how far a move has gone.
        float[] downPosition = new float[2];

        // Set only by a down that starts a new tap window. A second quick down, a move beyond 5 px
        // or a cancel clears it.
        boolean singleTapPending;

        class TapRunnable implements Runnable {
            View view;

            public TapRunnable(View view) {
                this.view = view;
            }

            @Override
            public void run() {
                if (!pressed && singleTapPending) {
                    finish();
                }
            }

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    tapRunnable = new TapRunnable(v);
                    pressed = true;
                    if (System.currentTimeMillis() - lastDownTime > ViewConfiguration.getDoubleTapTimeout() + 100) {
                        singleTapPending = true;
                        // The Handler is created on the thread delivering touch events, so the
                        // runnable (and finish) runs there after the delay.
                        new Handler().postDelayed(tapRunnable, ViewConfiguration.getDoubleTapTimeout() + 100);
                    } else {
                        singleTapPending = false;
                    }
                    lastDownTime = System.currentTimeMillis();
                    downPosition[0] = event.getRawX();
                    downPosition[1] = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    pressed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX();
                    float y = event.getRawY();
                    // A move cancels the tap when it exceeds 5 px on either axis, so a purely
                    // horizontal or vertical drag also cancels it.
                    if (Math.abs(downPosition[0] - x) > 5 || Math.abs(downPosition[1] - y) > 5) {
                        singleTapPending = false;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    singleTapPending = false;
                    break;
            }
            // Returns false so the WebView still receives every event and can scroll and zoom as
            // normal.
            return false;
        }
    };

    /**
     * Chooses between an inline GIF WebView and showLarge, using only the image bounds, which are
     * read without decoding pixels.
     */
    private void showGif(final ImageView imageView, WebView gifView, WebView largeView, TextView error, final String key, final String path) {
        SdkLog.debug("WebSdk", "readGif " + key + " ---- " + path);
        error.setVisibility(View.INVISIBLE);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        int picWidth = opt.outWidth;
        int picHeight = opt.outHeight;
        int availableWidth = ScreenUtil.getScreenWidth()
                - getResources().getDimensionPixelOffset(R.dimen.sdk_normal_gif_webview_margin_left)
                - getResources().getDimensionPixelOffset(R.dimen.sdk_normal_gif_webview_margin_right);
        int availableHeight = ImageFileUtils.getVisibleDisplayHeight(this);
        // For example, an available area of 1000 by 1800 and a 600 px wide picture give 1000 *
        // 1800 / 600 = 3000. That is not below 1800, so the image goes to showLarge.
        int maxPossibleResizeHeight = availableWidth * availableHeight / picWidth;
        SdkLog.debug("WebSdk", "availableWidth=" + availableWidth + " availableHeight=" + availableHeight + " maxPossibleResizeHeight=" + maxPossibleResizeHeight + " picWidth=" + picWidth + " picHeight=" + picHeight);
        if (picWidth < availableWidth && picHeight < availableHeight && maxPossibleResizeHeight < availableHeight) {
            gifView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.GONE);
            // The long-press target is the WebView's parent rather than the WebView itself.
            setLongClickSave((View) gifView.getParent(), key, path);
            gifView.getSettings().setJavaScriptEnabled(true);
            gifView.getSettings().setUseWideViewPort(true);
            gifView.getSettings().setLoadWithOverviewMode(true);
            gifView.getSettings().setBuiltInZoomControls(false);
            gifView.getSettings().setDisplayZoomControls(false);
            gifView.getSettings().setSupportZoom(false);
            gifView.setVerticalScrollBarEnabled(false);
            gifView.setHorizontalScrollBarEnabled(false);
            // Builds a file URL from the absolute path, rewriting a leading /mnt/sdcard/ to
            // /sdcard/.
            String loadImg = "file://" + new File(path).getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
            // The page loads the image once to learn its real size, then shows it at full height
            // in a centred table cell. onResize sizes an invisible bar using a fixed multiplier of
            // 1, so the bar is 30 px wide with no top margin. A click on the body calls
            // Android.toggleOverlayDisplay from the page script.
            String file = "<html>\n" + "<head>\n" + "     <style>\n" + "          html,body{background:transparent;margin:0;padding:0;}"
                    + "          *{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}\n" + "     </style>\n" + "     <script type=\"text/javascript\">\n"
                    + "     var imgUrl = \"" + loadImg + "\";"
                    + "     var objImage = new Image();\n" + "     var realWidth = 0;\n" + "     var realHeight = 0;\n" + "\n" + "     function onLoad() {\n"
                    + "          objImage.onload = function() {\n" + "               realWidth = objImage.width;\n"
                    + "               realHeight = objImage.height;\n" + "\n" + "               document.gagImg.src = imgUrl;\n" + "               onResize();\n"
                    + "          }\n" + "          objImage.src = imgUrl;\n" + "     }\n" + "\n" + "     function onResize() {\n" + "          var scale = 1;\n"
                    + "          var newWidth = document.gagImg.width;\n" + "          var newHeight = document.gagImg.height;\n" + "          if (realHeight > newHeight) {\n"
                    + "               scale = realHeight / newHeight;\n" + "          } else {\n" + "               scale = newHeight / realHeight;\n"
                    + "          }\n" + "\n" + "          hiddenHeight = Math.ceil(30 * " + 1 + ");\n"
                    + "          document.getElementById('hiddenBar').style.width = hiddenHeight + \"px\";\n"
                    + "          document.getElementById('hiddenBar').style.marginTop = 0 + \"px\";\n" + "     }\n" + "     </script>\n" + "</head>\n"
                    + "<body onload=\"onLoad()\" onresize=\"onResize()\" onclick=\"Android.toggleOverlayDisplay();\">\n"
                    + "     <table style=\"width: 100%;height:100%;\">\n" + "          <tr style=\"height: 100%;\">\n"
                    + "               <td valign=\"middle\" align=\"center\" style=\"height: 100%;\">\n"
                    + "                    <div style=\"display:block\">\n"
                    + "                         <img name=\"gagImg\" src=\"\" height=\"100%\" style=\"\" />\n" + "                    </div>\n"
                    + "                    <div id=\"hiddenBar\" style=\"position:absolute; height: 100%; background: transparent;\"></div>\n"
                    + "               </td>\n" + "          </tr>\n" + "     </table>\n" + "</body>\n" + "</html>";
            // The asset base URL gives the inline HTML a file origin for loading the image URL
            // built above.
            gifView.loadDataWithBaseURL("file:///android_asset/", file, "text/html", "utf-8", null);
            gifView.setTag(new Object());
        } else {
            showLarge(imageView, largeView, key, path);
        }
    }

    /**
     * Shows the image in a zoomable WebView. Built-in pinch zoom is on and the zoom buttons are
     * hidden, and touchListener makes a single unmoved tap close the activity.
     */
    private void showLarge(final ImageView imageView, WebView largeView, final String key, final String path) {
        SdkLog.debug("WebSdk", "readLarge " + key + " ---- " + path);
        largeView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        setLongClickSave(largeView, key, path);
        largeView.setOnTouchListener(touchListener);
        largeView.getSettings().setJavaScriptEnabled(true);
        largeView.getSettings().setUseWideViewPort(true);
        largeView.getSettings().setLoadWithOverviewMode(true);
        largeView.getSettings().setBuiltInZoomControls(true);
        largeView.getSettings().setDisplayZoomControls(false);
        largeView.setVerticalScrollBarEnabled(false);
        largeView.setHorizontalScrollBarEnabled(false);
        String loadImg = "file://" + new File(path).getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
        // Same page as the GIF one, except the invisible bar scales with the image. Scale is the
        // larger of real height over shown height and its inverse, e.g. 3000 real and 1500 shown
        // give 2. The bar is then ceil(30 * 2) = 60 px wide, with a margin of -60 px.
        String file = "<html>\n" + "<head>\n" + "     <style>\n" + "          html,body{background:transparent;margin:0;padding:0;}"
                + "          *{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}\n" +
                "     </style>\n" + "     <script type=\"text/javascript\">\n" + "     var imgUrl = \"" + loadImg + "\";"
                + "     var objImage = new Image();\n" + "     var realWidth = 0;\n" + "     var realHeight = 0;\n" + "\n" + "     function onLoad() {\n"
                + "          objImage.onload = function() {\n" + "               realWidth = objImage.width;\n"
                + "               realHeight = objImage.height;\n" + "\n" + "               document.gagImg.src = imgUrl;\n" + "               onResize();\n"
                + "          }\n" + "          objImage.src = imgUrl;\n" + "     }\n" + "\n" + "     function onResize() {\n" + "          var scale = 1;\n"
                + "          var newWidth = document.gagImg.width;\n" + "          var newHeight = document.gagImg.height;\n" + "          if (realHeight > newHeight) {\n"
                + "               scale = realHeight / newHeight;\n" + "          } else {\n" + "               scale = newHeight / realHeight;\n" + "          }\n"
                + "\n" + "          hiddenHeight = Math.ceil(30 * scale);\n"
                + "          document.getElementById('hiddenBar').style.width = hiddenHeight + \"px\";\n"
                + "          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n" + "     }\n" + "     </script>\n" + "</head>\n"
                + "<body onload=\"onLoad()\" onresize=\"onResize()\" onclick=\"Android.toggleOverlayDisplay();\">\n"
                + "     <table style=\"width: 100%;height:100%;\">\n" + "          <tr style=\"height: 100%;\">\n"
                + "               <td valign=\"middle\" align=\"center\" style=\"height: 100%;\">\n"
                + "                    <div style=\"display:block\">\n"
                + "                         <img name=\"gagImg\" src=\"\" height=\"100%\" style=\"\" />\n" + "                    </div>\n"
                + "                    <div id=\"hiddenBar\" style=\"position:absolute; height: 100%; background: transparent;\"></div>\n"
                + "               </td>\n" + "          </tr>\n" + "     </table>\n" + "</body>\n" + "</html>";
        largeView.loadDataWithBaseURL("file:///android_asset/", file, "text/html", "utf-8", null);
        // Set visible again after loading; it was already made visible at the top of this method.
        largeView.setVisibility(View.VISIBLE);
        largeView.setTag(new Object());
    }

    /**
     * Long press opens the save menu for the file path only for URL previews (type 3). It returns
     * true in every type, so the long press is always consumed.
     */
    private void setLongClickSave(final View view, final String key, final String path) {
        view.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (type == 3) {
                    PhotoPreviewMenu.showMenu(PhotoPreviewActivity.this, getWindow().getDecorView(), path);
                }
                return true;
            }
        });
    }

    /**
     * Each page's object is its inflated view, so isViewFromObject is an equality check and
     * destroyItem receives the view itself.
     */
    private class PhotoPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view from the pager and from the tracked set, then releases its child
            // views.
            if (object instanceof ViewGroup) {
                container.removeView((View) object);
                pageViews.remove(object);
                ImageFileUtils.releaseViews((ViewGroup) object, true);
            }
        }

        @Override
        public int getCount() {
            // Reports zero pages while items is null.
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates without attaching, binds the page, then adds it to the pager. The view is
            // added at index 0, so the child order is not the page order.
            View view = inflater.inflate(R.layout.sdk_galleryactivity_item, container, false);
            loadPage(position, view, true);
            ((ViewPager) container).addView(view, 0);
            pageViews.add((ViewGroup) view);
            return view;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            View currentView = ((View) object);
            if (currentView == null)
                return;
            currentView.setTag("current_page");
            currentView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    finish();
                }
            });
            // Reads the shared field, which belongs to the page bound most recently, possibly a
            // neighbour. If it already has a drawable, no reload happens. Otherwise this page is
            // bound again with simpleTask false.
            if (photoView.getDrawable() != null) {
                return;
            }
            loadPage(position, currentView, false);

        }

    }

}

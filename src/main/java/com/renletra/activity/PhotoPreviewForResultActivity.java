/*
 * Shows a swipeable full-screen preview of a list of images and returns RESULT_OK or
 * RESULT_CANCELED to the caller. onCreate builds an ImageCache of ImageItems from one of three
 * sources chosen by the "type" extra: the selector's selected map, its chosen map, or URI strings
 * from the "urls" extra. The pager adapter inflates one page per item, and loadPage fetches that
 * item through the ImageLoader. The downloaded file then picks the display path: GIFs and
 * oversized images go to a WebView fed generated HTML, and other images are decoded on a worker
 * thread into the PhotoView. Only type 1 shows the select toggle, which writes through to the
 * shared ImageSelector; the send button saves the selection before returning.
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
import com.renletra.misc.ImageCache;
import com.renletra.misc.ImageFileUtils;
import com.renletra.misc.ScreenUtil;
import com.renletra.misc.SdkLog;
import com.renletra.misc.ZoomOutPageTransformer;
import com.renletra.obj.ImageItem;
import com.renletra.state.AppState;
import com.renletra.task.MyAsyncTask;
import com.renletra.widget.PhotoPreviewMenu;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.zallarix.lib.cache.BitmapMemoryCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class PhotoPreviewForResultActivity extends BaseActivity {

    private static final String TAG = "PhotoPreviewForResultActivity";

    private AppState container;
    private ImageSelector selectionManager;

    private RelativeLayout rootLayout;
    private RelativeLayout selectedLayout;
    private ViewPager pager;
    private Button sendButton;

    private ImageView animationView;
    private TextView positionText;
    private View positionLayout;
    private PhotoView photoView;

    private ImageLoader imageLoader;
    /**
     * Passed as-is to every displayImage call; being static, it is shared by all instances of this
     * activity.
     */
    private static DisplayImageOptions displayOptions;
    /**
     * Items in pager order. The adapter's count and every page lookup go through
     * getItem(position), so pager position and index here must stay in step.
     */
    private ImageCache<String, ImageItem> items;

    /**
     * Start page from the "index" extra (default 0). It is used only while building the views;
     * afterwards the pager's own current item is authoritative.
     */
    private int currentIndex;
    /**
     * Replaced in onCreate by the "type" extra, which defaults to 1 when absent.
     */
    private int pageType = 3;
    private ImageView selectedBox;
    /**
     * Pages currently attached to the pager: added in instantiateItem and removed in destroyItem.
     */
    private HashSet<ViewGroup> pageViews = new HashSet<ViewGroup>();
    private HashMap<String, Object> tagMap = new HashMap<String, Object>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.sdk_activity_photo_preview);

        container = AppState.getInstance(this);
        selectionManager = container.getImageSelector();

        // 1 previews the selected map, 2 the chosen map, and 3 builds items from the "urls" string
        // list. Any other value leaves items null, and the adapter then reports zero pages.
        pageType = getIntent().getIntExtra("type", 1);
        switch (pageType) {
        case 1:
            // The pager works on copy() of the map, while the toggle handler updates the
            // selector's live map, so selecting or deselecting does not change the list being
            // paged.
            items = selectionManager.getSelectedMap().copy();
            break;
        case 2:
            items = selectionManager.getChosenMap().copy();
            break;
        case 3:
            // A missing "urls" extra yields an empty cache rather than a null one.
            ArrayList<String> intentData = getIntent().getStringArrayListExtra("urls");
            items = new ImageCache<String, ImageItem>();
            if (intentData != null) {
                for (int i = 0; i < intentData.size(); i++) {
                    final String uri = intentData.get(i);
                    SdkLog.info("uri " + i + " = " + uri);
                    ImageItem item = new ImageItem();
                    item.setImageId(uri);
                    item.setImageUri(Uri.parse(uri));
                    // The same string serves as id, URI and path, because the intent carries
                    // nothing else for these items.
                    item.setImagePath(uri);
                    item.setDateAdded("");
                    item.setThumbnailPath("");
                    item.setModifiedTime(0);
                    // The key appends the list index, so a URI listed twice still gets two
                    // entries; for example "a.jpg" at positions 0 and 1 becomes keys "a.jpg0" and
                    // "a.jpg1".
                    items.put(uri + i, item);
                }
            }

            break;
        default:
            break;
        }
        // Not range-checked here. For type 1 it is dereferenced right away in initViews through
        // getItem(currentIndex).
        currentIndex = getIntent().getIntExtra("index", 0);

        initViews();
        bindListeners();
    }

    @Override
    protected boolean isBackIntercepted() {
        // Back always reports a cancel and closes, whatever selection changes were made; the
        // return value is still left to the base class.
        setResult(RESULT_CANCELED);
        closeActivity();
        return super.isBackIntercepted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the activity stack held by AppState.
        AppState.getInstance(this).getActivityStack().remove(this);
    }

    private void initViews() {
        positionLayout = findViewById(R.id.position_layout);
        animationView = (ImageView) findViewById(R.id.animation);
        positionText = (TextView) findViewById(R.id.position);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_photo_preview_root);
        selectedLayout = (RelativeLayout) findViewById(R.id.rl_selected);
        selectedBox = (ImageView) findViewById(R.id.box_selected);
        sendButton = (Button) findViewById(R.id.btn_send);

        TextView sumText = (TextView) findViewById(R.id.sum);
        // The total count is fixed at creation; with the copied maps, later toggles do not change
        // it.
        sumText.setText(String.valueOf(items.size()));
        
        // The cache must be initialised before its imageLoader field is read, and every page load
        // later uses that loader.
        BitmapMemoryCache.getInstance().init(getApplication());
        imageLoader = BitmapMemoryCache.getInstance().imageLoader;

        pager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set before setCurrentItem so the requested index can be applied; the
        // counter is 1-based, so index 0 displays "1".
        pager.setAdapter(new PhotoPagerAdapter());
        pager.setCurrentItem(currentIndex);
        positionText.setText(String.valueOf(currentIndex + 1));
        // Keeps one page on each side of the current one, so at most three pages are inflated at
        // once and the rest are released in destroyItem.
        pager.setOffscreenPageLimit(1);
        // for zooming-out page animation
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        pager.setPadding(0, ScreenUtil.dpToPx(25.0F, this), 0, 0);
        // The selection bar is shown only for type 1, and its icon starts from the current item's
        // own selected flag.
        if(pageType == 1) {
            rootLayout.setVisibility(View.VISIBLE);
            updateSelectIcon(items.getItem(currentIndex).isSelected());
        } else {
            rootLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // Each page change updates the 1-based counter and the select icon. The icon is refreshed
        // for every type, even though its layout is visible only for type 1.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                positionText.setText(String.valueOf(position + 1));
                updateSelectIcon(items.getItem(position).isSelected());
            }

        });

        selectedLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts on the page the pager is showing now, not on currentIndex.
                ImageItem  item = items.getItem(pager.getCurrentItem());
                switch (pageType) {
                case 1:
                    // Membership is checked against the selector's live map by image path, not
                    // against the item's flag. The flag is then set to the new state so that
                    // swiping back shows the right icon through onPageSelected.
                    boolean isSelected = selectionManager.getSelectedMap().containsKey(item.getImagePath());
                    if(isSelected) {
                        selectionManager.deselect(item);
                    } else {
                        selectionManager.select(item);
                    }
                    item.setSelected(!isSelected);
                    updateSelectIcon(!isSelected);
                    break;
                case 2:
                    break;
                default:
                    break;
                }
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Selections were already written to the selector by the toggle handler; this
                // persists them before the caller is told RESULT_OK.
                selectionManager.saveSelection();
                setResult(RESULT_OK);
                closeActivity();
            }
        });
    }

    private void updateSelectIcon(boolean isSelected) {
        selectedBox.setImageResource(isSelected ? R.drawable.sdk_photo_selected : R.drawable.sdk_photo_unselect);
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        private LayoutInflater inflater = getLayoutInflater();

        @Override
        public int getCount() {
            // A null items (unknown type) gives an empty pager instead of a crash.
            return items == null ? 0 : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the inflated view itself, so identity
            // is a plain equality check.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so it can be added explicitly at index 0. The page's
            // image load starts before it is added to the pager.
            View layout = inflater.inflate(R.layout.sdk_galleryactivity_item, container, false);
            loadPage(position,layout,true);
            ((ViewPager) container).addView(layout, 0);
            pageViews.add((ViewGroup) layout);
            return layout;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // The pager calls this repeatedly while settling on a page. Each call tags the page
            // and makes a tap on it finish the activity.
            final View pageView = (View) object;
            if(pageView == null) {
                return;
            }
            pageView.setTag("current_page");
            pageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // This reads the shared photoView field, which holds the PhotoView bound by the latest
            // loadPage call. If that view has no drawable yet, the primary page is loaded again.
            if(photoView.getDrawable()!=null){
                return;
            }
            loadPage(position,pageView,false);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the page, forgets it, and lets releaseViews free what the page holds;
            // objects that are not ViewGroups are ignored.
            if(object instanceof ViewGroup){
                container.removeView(((ViewGroup) object));
                pageViews.remove(object);
                ImageFileUtils.releaseViews((ViewGroup)object,true);
            }
        }
    }

    /**
     * Resets both WebViews to hidden, then starts an asynchronous load. On success the file is
     * routed to showImageFile (GIF) or showImage (other); on failure the error text is shown.
     */
    private void loadPage(int position,View pageView,boolean installTouchListener){
        // Overwrites the shared field on every call, so it always points at the most recently
        // loaded page's PhotoView.
        photoView= (PhotoView) pageView.findViewById(R.id.image);
        // 单击图片，关闭图片浏览
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                finish();
            }
        });
        // Both WebViews start invisible with a transparent background; only the display path
        // chosen after loading makes one of them visible.
        final WebView gifView = (WebView) pageView.findViewById(R.id.gif);
        gifView.setBackgroundColor(getResources().getColor(R.color.sdk_transparent));
        gifView.setVisibility(View.INVISIBLE);
        final WebView largeView = (WebView) pageView.findViewById(R.id.large);
        largeView.setBackgroundColor(getResources().getColor(R.color.sdk_transparent));
        largeView.setVisibility(View.INVISIBLE);
        largeView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
        final TextView waitText = (TextView) pageView.findViewById(R.id.wait);
        final TextView errorText = (TextView) pageView.findViewById(R.id.error);
        // Below Android 10 (Q), images are loaded by file path; from Q on they go through a
        // content URI.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q) {
            imageLoader.displayImage(items.getItem(position).getImagePath(), photoView, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            errorText.setVisibility(View.VISIBLE);
                            errorText.setText(getString(R.string.web_sdk_picture_cant_download_or_sd_cant_read));
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // The disk-cache file, not the loaded Bitmap, drives the next step,
                            // because GIF detection and the later decode or WebView both work from
                            // a file path. If no cached file is found, the load is treated as
                            // failed.
                            final File imageFile = imageLoader.getDiskCache().get(imageUri);
                            if (imageFile == null) {
                                SdkLog.error("QiSH", "onLoadCompleted image file is NULL");
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(getString(R.string.web_sdk_picture_cant_download_or_sd_cant_read));
                            } else {
                                if (ImageFileUtils.isGifFile(imageFile)) {
                                    showImageFile((PhotoView) view, gifView, largeView, errorText, imageUri, imageFile.getAbsolutePath());
                                } else {
                                    showImage((PhotoView) view, gifView, largeView, errorText, imageUri, imageFile.getAbsolutePath());
                                }
                            }
                        }
                    }
            );
        }else{
            // load through the media store, falling back from external to internal storage
            String id=items.getItem(position).getImageId();
            Uri uri=items.getItem(position).getImageUri();
            if(uri==null){
                uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"" + id);
            }
            imageLoader.displayImage(uri.toString(), photoView, displayOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            // Retries once under the internal media store with the same id, even
                            // if the first attempt used the item's own URI. Only a failure of this
                            // second load shows the error text.
                            final Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.INTERNAL_CONTENT_URI, "" + id);
                            imageLoader.displayImage(uri.toString(), (ImageView) view, displayOptions, new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    super.onLoadingFailed(imageUri, view, failReason);
                                    errorText.setVisibility(View.VISIBLE);
                                    errorText.setText(getString(R.string.web_sdk_picture_cant_download_or_sd_cant_read));
                                }
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    super.onLoadingComplete(imageUri, view, loadedImage);
                                    final File imageFile = imageLoader.getDiskCache().get(imageUri);
                                    if (imageFile == null) {
                                        SdkLog.error("QiSH", "onLoadCompleted image file is NULL");
                                        errorText.setVisibility(View.VISIBLE);
                                        errorText.setText(getString(R.string.web_sdk_picture_cant_download_or_sd_cant_read));
                                    } else {
                                        if (ImageFileUtils.isGifFile(imageFile)) {
                                            showImageFile((PhotoView) view, gifView, largeView, errorText, imageUri, imageFile.getAbsolutePath());
                                        } else {
                                            showImage((PhotoView) view, gifView, largeView, errorText, imageUri, imageFile.getAbsolutePath());
                                        }
                                    }
                                }
                            });
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Same routing as the pre-Q path: cached file, then GIF or regular
                            // display.
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            final File imageFile = imageLoader.getDiskCache().get(imageUri);
                            if (imageFile == null) {
                                SdkLog.error("QiSH", "onLoadCompleted image file is NULL");
                                errorText.setVisibility(View.VISIBLE);
                                errorText.setText(getString(R.string.web_sdk_picture_cant_download_or_sd_cant_read));
                            } else {
                                if (ImageFileUtils.isGifFile(imageFile)) {
                                    showImageFile((PhotoView) view, gifView, largeView, errorText, imageUri, imageFile.getAbsolutePath());
                                } else {
                                    showImage((PhotoView) view, gifView, largeView, errorText, imageUri, imageFile.getAbsolutePath());
                                }
                            }
                        }
                    }
            );
        }
    }

    private void showImage(ImageView targetView, WebView gifView, WebView largeView, TextView errorView, String imageUri, String imagePath) {
        // Images judged too large by isBitmapTooLarge skip bitmap decoding entirely and are shown
        // in the zoomable WebView instead.
        boolean usingWebView =ImageFileUtils.isBitmapTooLarge(imagePath);
        if (usingWebView) {
            showWebImage(targetView, largeView, imageUri, imagePath);
        } else {
            new MyAsyncTask<Void,Bitmap,Bitmap>() {
                protected Bitmap doInBackground(Void... args) {
                    Bitmap bitmap = null;
                    try{
                        // Decoding runs off the main thread with 2000 by 3000 as the bounds passed
                        // to the sampler.
                        bitmap = ImageFileUtils.decodeSampledBitmap(imagePath, 2000, 3000);
                    }catch (OutOfMemoryError e) {
                        // clear the memory cache and retry once
                        imageLoader.clearMemoryCache();
                        try {
                            // A second OutOfMemoryError gives up and returns null, which is
                            // reported as a read failure rather than crashing.
                            bitmap = ImageFileUtils.decodeSampledBitmap(imagePath,2000,3000);
                        } catch (OutOfMemoryError e1) {
                            bitmap = null;
                        }
                    }
                    return bitmap;
                }
                // Runs on the main thread. A bitmap makes the PhotoView visible and enables
                // long-press; null hides it and shows the "read failed" text.
                protected void onPostExecute(Bitmap result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        targetView.setVisibility(View.VISIBLE);
                        targetView.setImageBitmap(result);
                        bindSaveOnLongPress(targetView, imageUri, imagePath);
                        errorView.setVisibility(View.INVISIBLE);
                    } else {
                        errorView.setText(R.string.web_sdk_picture_read_failed);
                        targetView.setVisibility(View.INVISIBLE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                }
            }.executeOnExecutor(MyAsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Chooses between the fixed-size GIF WebView and the zoomable large WebView from the GIF's
     * dimensions. The error text is hidden up front because both branches display the image.
     */
    private void showImageFile(ImageView targetView, WebView gifView, WebView largeView, TextView errorView, String imageUri, String imagePath) {
        errorView.setVisibility(View.INVISIBLE);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without loading pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int imgWidth = options.outWidth;
        int imgHeight = options.outHeight;
        // The available width is the screen width minus the GIF view's left and right margins; the
        // height is the visible display height.
        final int maxWidth = ScreenUtil.getScreenWidth() - getResources().getDimensionPixelOffset(R.dimen.sdk_normal_gif_webview_margin_left) - getResources().getDimensionPixelOffset(R.dimen.sdk_normal_gif_webview_margin_right);
        final int maxHeight = ImageFileUtils.getVisibleDisplayHeight(PhotoPreviewForResultActivity.this);
        // Height the image would need if scaled to the available width. For example, with maxWidth
        // 1000, maxHeight 1800 and a 400x300 GIF: 400 < 1000 and 300 < 1800, but needHeight =
        // 1000*1800/400 = 4500 ≥ 1800, so the large view is used.
        int needHeight = maxWidth * maxHeight / imgWidth;
        boolean isImageTooLarge = imgWidth >= maxWidth || imgHeight >= maxHeight || needHeight >= maxHeight;
        if (isImageTooLarge) {
            showWebImage(targetView, largeView, imageUri, imagePath);
        } else {
            gifView.setVisibility(View.VISIBLE);
            targetView.setVisibility(View.GONE);
            // Long-press is bound to the page container holding the WebView, not to the WebView
            // itself.
            bindSaveOnLongPress((View) gifView.getParent(), imageUri, imagePath);
            // JavaScript is needed by the inline script that preloads the image; zoom is switched
            // off for this view.
            gifView.getSettings().setJavaScriptEnabled(true);
            gifView.getSettings().setUseWideViewPort(true);
            gifView.getSettings().setLoadWithOverviewMode(true);
            gifView.getSettings().setBuiltInZoomControls(false);
            gifView.getSettings().setDisplayZoomControls(false);
            gifView.getSettings().setSupportZoom(false);
            
            gifView.setVerticalScrollBarEnabled(false);
            gifView.setHorizontalScrollBarEnabled(false);
            String gifUri = "file://" + new File(imagePath).getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
            // The page centres the image at full height inside a table. onLoad preloads it into an
            // Image object to learn its real size, then sets the visible img and calls onResize.
            // Here the hiddenBar width is fixed at 30 px (ceil of 30 * 1) with no top margin. A
            // click on the body calls Android.toggleOverlayDisplay().
            String htmlData = "<html>\n"
                    + "<head>\n"
                    + "     <style>\n" + "          html,body{background:transparent;margin:0;padding:0;}"
                    + "          *{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}\n" + "     </style>\n"
                    + "     <script type=\"text/javascript\">\n" + "     var imgUrl = \"" + gifUri + "\";"
                    + "     var objImage = new Image();\n" + "     var realWidth = 0;\n" + "     var realHeight = 0;\n\n"
                    + "     function onLoad() {\n" + "          objImage.onload = function() {\n"
                    + "               realWidth = objImage.width;\n" + "               realHeight = objImage.height;\n\n"
                    + "               document.gagImg.src = imgUrl;\n" + "               onResize();\n" + "          }\n"
                    + "          objImage.src = imgUrl;\n" + "     }\n\n" + "     function onResize() {\n"
                    + "          var scale = 1;\n" + "          var newWidth = document.gagImg.width;\n"
                    + "          var newHeight = document.gagImg.height;\n" + "          if (realHeight > newHeight) {\n"
                    + "               scale = realHeight / newHeight;\n" + "          } else {\n"
                    + "               scale = newHeight / realHeight;\n" + "          }\n\n"
                    + "          hiddenHeight = Math.ceil(30 * 1);\n"
                    + "          document.getElementById('hiddenBar').style.width = hiddenHeight + \"px\";\n"
                    + "          document.getElementById('hiddenBar').style.marginTop = 0 + \"px\";\n"
                    + "     }\n" + "     </script>\n" + "</head>\n" + "<body onload=\"onLoad()\" onresize=\"onResize()\" "
                    + "onclick=\"Android.toggleOverlayDisplay();\">\n" + "     <table style=\"width: 100%;height:100%;\">\n"
                    + "          <tr style=\"height: 100%;\">\n" + "               <td valign=\"middle\" align=\"center\" "
                    + "style=\"height: 100%;\">\n" + "                    <div style=\"display:block\">\n"
                    + "                         <img name=\"gagImg\" src=\"\" height=\"100%\" style=\"\" />\n"
                    + "                    </div>\n"
                    + "                    <div id=\"hiddenBar\" style=\"position:absolute; height: 100%; background: transparent;\"></div>\n"
                    + "               </td>\n" + "          </tr>\n" + "     </table>\n" + "</body>\n" + "</html>";
            // The asset base URL gives the HTML an origin; the image itself is addressed by its
            // absolute file URL.
            gifView.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "utf-8", null);
            gifView.setTag(new Object());
        }
    }

    /**
     * Displays the file in the zoomable WebView and attaches touchListener so that a lone tap
     * closes the preview while drags and pinches do not.
     */
    private void showWebImage(ImageView targetView, WebView largeView, String imageUri, String imagePath) {
        largeView.setVisibility(View.VISIBLE);
        targetView.setVisibility(View.GONE);
        bindSaveOnLongPress(largeView, imageUri, imagePath);
        largeView.setOnTouchListener(touchListener);
        largeView.getSettings().setJavaScriptEnabled(true);
        largeView.getSettings().setUseWideViewPort(true);
        largeView.getSettings().setLoadWithOverviewMode(true);
        // Built-in pinch zoom is on, but the on-screen zoom buttons are hidden.
        largeView.getSettings().setBuiltInZoomControls(true);
        largeView.getSettings().setDisplayZoomControls(false);
        
        largeView.setVerticalScrollBarEnabled(false);
        largeView.setHorizontalScrollBarEnabled(false);
        String gifUri = "file://" + new File(imagePath).getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
        // Same page layout as the GIF view, but hiddenBar is scaled and lifted by its own width.
        // For example, a 6000 px tall image displayed 1500 px high gives scale 4, so the width is
        // ceil(30*4) = 120 px and marginTop is -120 px. A shorter image uses the inverse ratio, so
        // scale is never below 1.
        String htmlData = "<html>\n" + "<head>\n"
                + "     <style>\n" + "          html,body{background:transparent;margin:0;padding:0;}"
                + "          *{-webkit-tap-highlight-color:rgba(0, 0, 0, 0);}\n" + "     </style>\n"
                + "     <script type=\"text/javascript\">\n"
                + "     var imgUrl = \"" + gifUri + "\";"
                + "     var objImage = new Image();\n" + "     var realWidth = 0;\n" + "     var realHeight = 0;\n\n"
                + "     function onLoad() {\n" + "          objImage.onload = function() {\n"
                + "               realWidth = objImage.width;\n" + "               realHeight = objImage.height;\n\n"
                + "               document.gagImg.src = imgUrl;\n" + "               onResize();\n" + "          }\n"
                + "          objImage.src = imgUrl;\n" + "     }\n\n" + "     function onResize() {\n"
                + "          var scale = 1;\n" + "          var newWidth = document.gagImg.width;\n"
                + "          var newHeight = document.gagImg.height;\n" + "          if (realHeight > newHeight) {\n"
                + "               scale = realHeight / newHeight;\n" + "          } else {\n"
                + "               scale = newHeight / realHeight;\n" + "          }\n\n"
                + "          hiddenHeight = Math.ceil(30 * scale);\n"
                + "          document.getElementById('hiddenBar').style.width = hiddenHeight + \"px\";\n"
                + "          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n"
                + "     }\n" + "     </script>\n" + "</head>\n" + "<body onload=\"onLoad()\" onresize=\"onResize()\" "
                + "onclick=\"Android.toggleOverlayDisplay();\">\n" + "     <table style=\"width: 100%;height:100%;\">\n"
                + "          <tr style=\"height: 100%;\">\n" + "               <td valign=\"middle\" align=\"center\" "
                + "style=\"height: 100%;\">\n" + "                    <div style=\"display:block\">\n"
                + "                         <img name=\"gagImg\" src=\"\" height=\"100%\" style=\"\" />\n"
                + "                    </div>\n"
                + "                    <div id=\"hiddenBar\" style=\"position:absolute; height: 100%; background: transparent;\"></div>\n"
                + "               </td>\n" + "          </tr>\n" + "     </table>\n" + "</body>\n" + "</html>";
        largeView.loadDataWithBaseURL("file:///android_asset/", htmlData, "text/html", "utf-8", null);
        largeView.setVisibility(View.VISIBLE);
        largeView.setTag(new Object());
    }

    /**
     * Long-press is consumed on every page type, but only type 3 (URL previews) opens
     * PhotoPreviewMenu for the image path, anchored to the window's decor view.
     */
    private void bindSaveOnLongPress(View v, final String imageUri, final String imagePath) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (pageType == 3) {
                    PhotoPreviewMenu.showMenu(PhotoPreviewForResultActivity.this, getWindow().getDecorView(), imagePath);
                }
                return true;
            }
        });
    }

    // Closes the preview on a single tap that is neither followed by a second tap nor turned into a move
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        // State carried between touch events. It lives in the listener instance, so it is shared
        // by every large WebView this listener is attached to.
        long lastDownTime = 0;
        float lastDownPos[] = new float[]{0, 0};
        boolean isPressed;
        boolean singleTapPending;
        SingleTapRunnable tapRunnable;
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // A fresh runnable is created on each press; an earlier one already posted
                    // still runs and reads the current flags, not the ones in effect when it was
                    // posted.
                    tapRunnable = new SingleTapRunnable(v);
                    isPressed = true;
                    // The window is the double-tap timeout plus 100 ms; with a 300 ms timeout that
                    // is 400 ms. A press after a longer gap schedules a close check after that
                    // delay, while a quicker second press clears the pending flag so the earlier
                    // check does nothing.
                    if (System.currentTimeMillis() - lastDownTime > ViewConfiguration.getDoubleTapTimeout()+100) {
                        singleTapPending = true;
                        // The Handler is created on the thread delivering touch events, which is
                        // the main thread, so the runnable runs there.
                        new Handler().postDelayed(tapRunnable,ViewConfiguration.getDoubleTapTimeout()+100);
                    } else {
                        singleTapPending = false;
                    }
                    lastDownTime = System.currentTimeMillis();
                    lastDownPos[0] = event.getRawX();
                    lastDownPos[1] = event.getRawY();
                    break;
                case MotionEvent.ACTION_UP:
                    isPressed = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float curX = event.getRawX();
                    float curY = event.getRawY();
                    // A move of more than 5 px on either axis cancels the pending tap.
                    if (Math.abs(lastDownPos[0] - curX) > 5 || Math.abs(lastDownPos[1] - curY) > 5) {
                        singleTapPending = false;
                    }
                    break;
                // A cancelled gesture never closes the preview.
                case MotionEvent.ACTION_CANCEL:
                    singleTapPending = false;
                    break;
            }
            // Returning false lets the WebView still receive every event for its own scrolling and
            // pinch zoom.
            return false;
        }
        class SingleTapRunnable implements Runnable {
            View targetView;
            public SingleTapRunnable(View targetView) {
                this.targetView = targetView;
            }
            @Override
            public void run() {
                // Closes only if the finger is up and no second press, move or cancel has cleared
                // the pending tap by the time the delay ends.
                if(!isPressed&&singleTapPending){
                    PhotoPreviewForResultActivity.this.finish();
                }
            }
        }
    };
}

/*
 * Full-screen image browser activity that subclasses complete by loading images and supplying a
 * placeholder bitmap. A static launcher packs the image list, start page and optional thumbnail
 * geometry into an Intent. onCreate reads them back, builds a ShowImageWindowView, then wires the
 * ViewPager, indicator and adapter in that order, since later steps read fields set by earlier
 * ones. In fade mode, or when no column count was passed, the pager appears at once. Otherwise a
 * SmoothImageView grows from the thumbnail's screen rect on entry and shrinks back toward the
 * current page's thumbnail on Back.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.zallarix.lib.log.DebugLog;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public abstract class ShowImageWindowActivity extends Activity {
    public static final PointF ZERO_POINT = new PointF(0, 0);
    /*小图片的位置*/
    public int position;
    /**
     * Filled from the serializable "urls" extra; position, currentIndex and every indicator count
     * index into this list.
     */
    public ArrayList<OnImageInfo> imageInfos;
    public SmoothImageView smoothImageView = null;
    protected ShowImageWindowView windowView;
    private ViewPager viewPager;
    /**
     * Created on the first long press and reused for every later one.
     */
    protected ItemListDialog dialog;
    protected ScaleImageViewAlbumAdapter adapter;
    String[] dialogItems = null;
    /**
     * Non-null only after createFadeOutAnimation has run; onBackPressed then fades the whole
     * window instead of running the shrink transform.
     */
    private AlphaAnimation fadeAnimation;
    private int locationX;
    private int locationY;
    private int thumbWidth;
    private int thumbHeight;
    private int columns;
    private int horizontalSpacing;
    private int verticalSpacing;
    private OnImageInfo longPressedInfo;
    /**
     * Page shown now: it starts equal to position and is moved by onPageSelected, while position
     * keeps the page the viewer was opened on.
     */
    private int currentIndex;
    private ArrayList<Integer> pendingIndexes = new ArrayList<>();
    /**
     * Shared by all instances: set by the launcher and cleared in finish and onDestroy, so
     * launches made while a viewer is opening or open start nothing.
     */
    private static boolean isLaunching = false;

    public static void startShowImage(Context context, Class<? extends Activity> clazz, final ArrayList<OnImageInfo> images, int position) {
        // With no thumb view and zero columns, onCreate takes the columns == 0 path and the viewer
        // opens without the zoom-from-thumbnail animation.
        startShowImageFromView(context, clazz, null, images, position, 0, 0, 0, false, false, false, 0);
    }

    public static void startShowImageFromView(final Context context, final Class<? extends Activity> clazz, View thumbView, final ArrayList<OnImageInfo> images, int position, int cols, int horizontalSpacing, int verticalSpacing, boolean showAlbum, boolean isTitleAdapterHeight, boolean isShowBottom, int requestCode) {

        // Repeated calls, such as a double tap, are dropped until the running viewer finishes.
        if (isLaunching) {
            return;
        }

        isLaunching = true;

        Intent intent = new Intent(context, clazz);
        intent.putExtra("position", position);
        intent.putExtra("isNeedShowAlbum", showAlbum);
        intent.putExtra("isShowTitle", isTitleAdapterHeight);
        intent.putExtra("isShowBottom", isShowBottom);
        intent.putExtra("urls", images);

        // Geometry is sent only when a thumbnail is given; parseIntent reads 0 for each missing
        // value.
        if (thumbView != null) {
            int[] location = new int[2];
            thumbView.getLocationOnScreen(location);
            intent.putExtra("locationX", location[0]);
            intent.putExtra("locationY", location[1]);
            intent.putExtra("cols", cols);
            intent.putExtra("width", thumbView.getWidth());
            intent.putExtra("height", thumbView.getHeight());
            intent.putExtra("horizontalSpacing", horizontalSpacing);
            intent.putExtra("verticalSpacing", verticalSpacing);

        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The transparent window lets the calling screen show around the animated image.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        windowView = new ShowImageWindowView(this);
        setContentView(windowView);
        parseIntent(getIntent());
        setupViewPager();
        setupIndicator();
        setupAdapter();
    }

    protected void setupIndicator() {
        windowView.configureIndicator(0, position, imageInfos.size());
    }

    protected void parseIntent(Intent data) {
        position = data.getIntExtra("position", 0);
        currentIndex = position;
        locationX = data.getIntExtra("locationX", 0);
        locationY = data.getIntExtra("locationY", 0);

        // On screens exactly 720 or 1080 pixels wide, the target Y is moved down by 8dp or 10dp;
        // other widths keep the raw screen location.
        int screenWidth = ImageUtils.screenWidth();
        if (screenWidth == 720) {
            locationY += ImageUtils.dpToPx(8);
        } else if (screenWidth == 1080) {
            locationY += ImageUtils.dpToPx(10);
        }

        thumbWidth = data.getIntExtra("width", 0);
        thumbHeight = data.getIntExtra("height", 0);
        columns = data.getIntExtra("cols", 0);
        horizontalSpacing = data.getIntExtra("horizontalSpacing", 0);
        verticalSpacing = data.getIntExtra("verticalSpacing", 0);
        // Callers must supply this list; without it the value is null and setupIndicator throws on
        // size().
        imageInfos = (ArrayList<OnImageInfo>) data.getSerializableExtra("urls");
        DebugLog.debug("loations ", locationX + "   " + locationY);
    }

    protected void setupViewPager() {
        // This is the same test used in setupAdapter and onBackPressed; all three must agree on
        // whether the animated path is used.
        if (com.zallarix.lib.showlargeimage.config.ShowImageConfig.isFadeMode() || columns == 0) {
            windowView.showViewPagerOnly();
        } else {
            windowView.showContent();
        }

        viewPager = windowView.getViewPagerFixed();
        // The pager stays hidden until setupAdapter decides when to reveal it.
        viewPager.setVisibility(View.GONE);
        smoothImageView = windowView.getSmoothImageView();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex still holds the old page here, so the indicator can clear that dot
                // before currentIndex is reassigned below.
                updateIndicator(position, currentIndex, imageInfos.size());

                // Resets the zoom on the page being left, so it shows at normal scale if the user
                // swipes back.
                ShowImageWindowActivity.this.resetImageScale(currentIndex);

                currentIndex = position;

                ShowImageWindowActivity.this.onPageChanged(position);
            }
        });

        viewPager.setEnabled(false);
    }

    protected void updateIndicator(int newIndex, int oldIndex, int count) {
        windowView.updateIndicator(newIndex, oldIndex, count);
    }

    /*
    * 移动之后重置之前的大小
    * */
    private void resetImageScale(int position) {
        // Only pages the pager still keeps as children are searched; if the page that was left is
        // no longer among them, nothing is reset.
        final int count = viewPager.getChildCount();

        for (int i = 0; i < count; i++) {
            // Each page root is taken to be a FrameLayout tagged with its OnImageInfo, with the
            // image view as its first child.
            FrameLayout readyLayout = (FrameLayout) viewPager.getChildAt(i);

            View imageView = readyLayout.getChildAt(0);
            OnImageInfo imageInfo = (OnImageInfo) readyLayout.getTag();

            // The match is by reference, so the tag must be the very object stored in imageInfos.
            if (imageInfo == imageInfos.get(position)) {
                if (imageView instanceof SubsamplingScaleImageView) {
                    if (imageInfo.isScaleToTopLeft()) {
                        ((SubsamplingScaleImageView) imageView).resetScaleAndCenter();
                    } else {
                        ((SubsamplingScaleImageView) imageView).resetScaleAndCenter();
                    }
                } else if (imageView instanceof PhotoView) {
                    ((PhotoView) imageView).setScale(1.0f, true);
                }
                // The search stops at the first matching page.
                return;
            }
        }
    }

    protected void setupAdapter() {
        adapter = new ScaleImageViewAlbumAdapter(this, imageInfos);
        adapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowImageWindowActivity.this.onContentClick();
            }
        });
        adapter.setLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The clicked view is the image inside the page's FrameLayout, and that layout's
                // tag holds the OnImageInfo.
                ViewGroup readyLayout = (ViewGroup) view.getParent();
                longPressedInfo = (OnImageInfo) readyLayout.getTag();
                showLongPressMenu();
                // Returning false leaves the event unconsumed.
                return false;
            }
        });
        if (!supportsLongPressMenu()) {
            adapter.setListener(new ScaleImageViewAlbumAdapter.AdapterListener() {
            });
        }

        // Direct path: the pager shows the start page at once, with no enter animation.
        if (com.zallarix.lib.showlargeimage.config.ShowImageConfig.isFadeMode() || columns == 0) {
            viewPager.setVisibility(View.VISIBLE);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            // position equals currentIndex at this point, so the same dot is cleared and then
            // selected.
            windowView.updateIndicator(position, currentIndex, imageInfos.size());
        } else {
            adapter.setPreviewListener(new ScaleImageViewAlbumAdapter.PreviewListener() {
                @Override
                public void onPreviewShown() {
                    windowView.setProgressBarVisibility(View.VISIBLE);

                    // After 600 ms the spinner and the animated copy are removed and the pager
                    // takes over.
                    windowView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            windowView.setProgressBarVisibility(View.GONE);
                            smoothImageView.setVisibility(View.GONE);
                            viewPager.setVisibility(View.VISIBLE);
                        }
                    }, 600);
                }

                @Override
                public void onPreviewFailed() {
                    // On failure only the spinner is hidden; the animated image stays on screen.
                    windowView.setProgressBarVisibility(View.GONE);
                }
            });

            startEnterAnimation();


            smoothImageView.setOnTransformListener(new SmoothImageView.TransformListener() {
                @Override
                public void onTransform(int mode) {
                    try {
                        // Mode 1 reveals the pager. Mode 2 closes the activity, and that is how
                        // the exit transform started in onBackPressed ends.
                        if (mode == 1) {
                            viewPager.setVisibility(View.VISIBLE);
                        } else if (mode == 2) {
                            finish();
                        }
                    } catch (Throwable t) {
                    }
                }
            });

            // INVISIBLE rather than GONE keeps the pager measured and laid out, so its pages are
            // built behind the animated image.
            viewPager.setVisibility(View.INVISIBLE);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);
            windowView.updateIndicator(position, currentIndex, imageInfos.size());
        }
    }

    protected void onContentClick() {
        // A tap on any page acts like Back and closes the viewer through the same path.
        this.onBackPressed();
    }

    private void startEnterAnimation() {
        smoothImageView.setVisibility(View.VISIBLE);
        // The image starts from the thumbnail's size and screen position read in parseIntent.
        smoothImageView.setOriginalInfo(thumbWidth, thumbHeight, locationX, locationY);
        smoothImageView.transformIn();
        loadCurrentImage();
    }

    private void loadCurrentImage() {
        final OnImageInfo imageInfo = imageInfos.get(position);

        loadImage(imageInfo);
    }

    @Override
    public void finish() {
        super.finish();
        // The launch guard is cleared here as well as in onDestroy, so a new viewer can open as
        // soon as this one starts closing.
        isLaunching = false;
        if (adapter != null) {
            adapter.originalShown = true;
        }
    }

    @Override
    public void onBackPressed() {
        if (com.zallarix.lib.showlargeimage.config.ShowImageConfig.isFadeMode() || columns == 0) {
            finish();
        } else {
            loadImage(imageInfos.get(currentIndex));

            Drawable imageViewDrawable = smoothImageView.getDrawable();
            // Without a BitmapDrawable there is nothing to shrink back, so the activity closes at
            // once.
            boolean missingBitmap = imageViewDrawable == null || !(imageViewDrawable instanceof BitmapDrawable);
            if (missingBitmap) {
                finish();
            } else {
                // Moves the target rect from the start thumbnail to the current page's thumbnail
                // before the exit transform.
                updateOffsets();
                ScaleImageViewAlbumAdapter adapter = this.adapter;

                if (fadeAnimation != null) {
                    windowView.startAnimation(fadeAnimation);
                } else {
                    viewPager.setVisibility(View.GONE);
                    smoothImageView.setTargetInfo(thumbWidth, thumbHeight, locationX, locationY);
                    smoothImageView.setVisibility(View.VISIBLE);
                    // The activity finishes only when the transform listener later reports mode 2.
                    smoothImageView.transformOut();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        isLaunching = false;
        super.onDestroy();
    }

    /**
     * Moves the target location to the grid cell of the thumbnail that
     * belongs to the current page, or prepares the fade-out animation
     * when fading is configured.
     */
    private void updateOffsets() {
        if (com.zallarix.lib.showlargeimage.config.ShowImageConfig.isFadeMode()) {
            createFadeOutAnimation();
        } else {

            // This branch is reached only from onBackPressed with columns nonzero, so the
            // divisions below never divide by zero.
            int index = viewPager.getCurrentItem();

            int col = index;
            int currentCol = position;

            // Worked example with columns 3, opened on position 4, now on page 1: rows = ceil(5/3)
            // = 2 and currentRows = ceil(2/3) = 1. Then col = 1 % 3 = 1 and currentCol = 4 % 3 =
            // 1. So shiftX = 0 and shiftY = -(thumbHeight + verticalSpacing), which is one row up.
            int rows = (int) Math.ceil((position + 1.0f) / columns);
            int currentRows = (int) Math.ceil((col + 1.0f) / columns);

            col %= columns;
            currentCol %= columns;

            int shiftX = (col - currentCol) * (thumbWidth + horizontalSpacing);
            int shiftY = (currentRows - rows) * (thumbHeight + verticalSpacing);

            // The shift is added to the stored location that setTargetInfo receives in
            // onBackPressed.
            locationX += shiftX;
            locationY += shiftY;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void showLongPressMenu() {
        // No menu is shown for an image without an original URL.
        if (longPressedInfo == null || android.text.TextUtils.isEmpty(longPressedInfo.getOriginalImageUrl())) {
            return;
        }

        // The dialog and its items are built once, from the first long-pressed image; later long
        // presses reuse them.
        if (dialog == null) {
            dialog = new ItemListDialog(ShowImageWindowActivity.this);

            dialogItems = buildDialogItems(longPressedInfo);

            dialog.setItems(dialogItems);

            dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, final long id) {
                    if (dialog == null) {
                        return;
                    }
                    dialog.dismiss();
                    // While buildDialogItems returns null, selections never reach
                    // onDialogItemSelected. longPressedInfo is read at click time, so the callback
                    // gets the most recently long-pressed image.
                    if (dialogItems != null && dialogItems.length > position) {
                        onDialogItemSelected(longPressedInfo, parent, view, position, id);
                    }
                }
            });
        }
        dialog.show();
    }

    /*
   * 图片从大到小的时候
   * */
    public Animation createFadeOutAnimation() {
        // Builds a 500 ms linear fade of the window from opaque to clear; finish runs when it
        // ends.
        fadeAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setInterpolator(new LinearInterpolator());
        fadeAnimation.setFillAfter(false);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                finish();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        return fadeAnimation;
    }

    /**
     * Returning false makes setupAdapter install an empty AdapterListener on the adapter.
     */
    protected boolean supportsLongPressMenu() {
        return true;
    }

    /**
     * Subclasses return the long-press menu labels; null means selections are ignored.
     */
    protected String[] buildDialogItems(OnImageInfo imageInfo) {
        return null;
    }

    protected abstract Bitmap createPlaceholder();

    protected void onDialogItemSelected(OnImageInfo imageInfo, AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Hook called after each page change, once currentIndex already equals newIndex.
     */
    public void onPageChanged(int newIndex) {

    }

    /**
     * Called for the start page on animated entry and for the current page on Back in animated
     * mode.
     */
    protected abstract void loadImage(OnImageInfo imageInfo);
}

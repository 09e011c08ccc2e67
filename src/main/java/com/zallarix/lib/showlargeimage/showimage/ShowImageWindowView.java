/*
 * Root layout of the viewer, which creates its children lazily and only on request.
 * showViewPagerOnly adds just the full-screen pager. showContent also adds the SmoothImageView
 * above the pager and a centred spinner on top, because add order sets drawing order. The getters
 * return null for any child not yet created. configureIndicator must run before updateIndicator,
 * because it creates the bottom indicator and records the style: style 0 shows one dot per image,
 * and any other style shows an "n/count" label.
 */
package com.zallarix.lib.showlargeimage.showimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zallarix.lib.utils.BitmapUtils;

public class ShowImageWindowView extends RelativeLayout {
    private LinearLayout indicatorLayout;
    private ViewPagerFixed viewPager;
    private SmoothImageView smoothImageView;
    private ProgressBar progressBar;

    /**
     * Loaded once per view from assets and shared by all dots.
     */
    private Bitmap dotSelected;
    private Bitmap dotUnselected;
    private int indicatorStyle;

    public ShowImageWindowView(Context context) {
        super(context);
        loadDotBitmaps(context);
    }

    public ShowImageWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDotBitmaps(context);
    }
    private void loadDotBitmaps(Context context) {
        dotSelected = BitmapUtils.loadAssetBitmap(context, "showlargeimg_resource_cannotdelete/dot_selected.png");
        dotUnselected = BitmapUtils.loadAssetBitmap(context, "showlargeimg_resource_cannotdelete/dot_unselected.png");
    }


    public void showViewPagerOnly() {
        ensureViewPager();
    }

    public void showContent() {
        ensureViewPager();
        ensureSmoothImageView();
        ensureProgressBar();
    }

    private void ensureSmoothImageView() {
        if (smoothImageView == null) {
            smoothImageView = new SmoothImageView(getContext());
            smoothImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            addView(smoothImageView);
            // After addView the RelativeLayout supplies default params, which are widened here
            // before the first layout pass.
            LayoutParams layoutParams = (LayoutParams) smoothImageView.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
        }
    }

    private void ensureViewPager() {
        if (viewPager == null) {
            viewPager = new ViewPagerFixed(getContext());
            addView(viewPager);
            LayoutParams layoutParams = (LayoutParams) viewPager.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
        }
    }

    private void ensureProgressBar() {
        if (progressBar == null) {
            progressBar = new ProgressBar(getContext());
            // The spinner is 30dp square, centred, and hidden until setProgressBarVisibility shows
            // it.
            LayoutParams params = new LayoutParams(ImageUtils.dpToPx(30), ImageUtils.dpToPx(30));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            progressBar.setLayoutParams(params);
            progressBar.setVisibility(View.GONE);
            addView(progressBar);
        }
    }

    /*
    * 底部居中的指示器容器
    * */
    private void ensureIndicatorLayout() {
        if (indicatorLayout == null) {
            indicatorLayout = new LinearLayout(getContext());
            indicatorLayout.setBackgroundResource(android.R.color.transparent);
            // The activity's onCreate calls this after the pager is added, so the indicator draws
            // above it.
            addView(indicatorLayout);

            LayoutParams layoutParams = (LayoutParams) indicatorLayout.getLayoutParams();

            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = ImageUtils.dpToPx(20);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.bottomMargin = ImageUtils.dpToPx(10);
            layoutParams.addRule(CENTER_HORIZONTAL);

        }
    }

    public SmoothImageView getSmoothImageView() {
        return smoothImageView;
    }

    public ViewPagerFixed getViewPagerFixed() {
        return viewPager;
    }

    private void buildIndicator(final int indicatorStyle, int currentIndex, int count) {
        if (indicatorStyle == 0) {

            // Clearing first means a second configureIndicator call rebuilds the dots instead of
            // appending to them.
            indicatorLayout.removeAllViews();

            // A single image gets no dots; updateIndicator then finds no children and changes
            // nothing.
            if (count == 1) {
                return;
            }

            // Each dot is 5dp square with 2dp on every side, so it takes 9dp along the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ImageUtils.dpToPx(5), ImageUtils.dpToPx(5));
            params.setMargins(ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2), ImageUtils.dpToPx(2));
            params.gravity = Gravity.CENTER_VERTICAL;

            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setLayoutParams(params);
                imageView.setTag(i);

                if (i == currentIndex) {   /*选中的图片*/
                    imageView.setImageBitmap(dotSelected);
                } else {
                    imageView.setImageBitmap(dotUnselected);
                }
                indicatorLayout.addView(imageView);
            }
        } else {

            indicatorLayout.removeAllViews();

            TextView textView = new TextView(getContext());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,ImageUtils.dpToPx(10));
            textView.setTextColor(getResources().getColor(android.R.color.white));
            // The label shows a one-based position: index 2 of 5 reads "3/5".
            textView.setText((currentIndex+1) +"/"+count);

            indicatorLayout.addView(textView);

            // addView gave the label LinearLayout params, which are adjusted and applied again
            // here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            textView.setLayoutParams(layoutParams);
        }

    }

    public void updateIndicator(int newIndex, int oldIndex, int count) {
        if (indicatorStyle == 0) {
            // Only the two affected dots change; an index with no child gives null and is skipped.
            ImageView oldImageView = (ImageView) indicatorLayout.getChildAt(oldIndex);
            ImageView newImageView = (ImageView) indicatorLayout.getChildAt(newIndex);

            if (oldImageView != null) {
                oldImageView.setImageBitmap(dotUnselected);
            }

            if (newImageView != null) {
                newImageView.setImageBitmap(dotSelected);
            }
        } else {
            // The label built by buildIndicator is taken to be the only child.
            TextView textView = (TextView) indicatorLayout.getChildAt(0);
            textView.setText((newIndex+1) +"/"+count);
        }
    }

    public void configureIndicator(final int indicatorStyle, int index, int allSize) {
        this.indicatorStyle = indicatorStyle;
        ensureIndicatorLayout();
        buildIndicator(indicatorStyle, index, allSize);
    }

    public void setProgressBarVisibility(int visibility) {
        // Has no effect in pager-only mode, where no progress bar was created.
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }
}

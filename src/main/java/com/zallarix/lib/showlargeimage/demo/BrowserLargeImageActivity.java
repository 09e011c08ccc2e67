/*
 * Shows one image full screen, reusing bitmaps already held in the in-memory cache and falling
 * back to a bundled asset placeholder. A long-press menu's chosen label then decides whether to
 * save the image or report it. loadImage first tries a key built from the resolved original URL
 * and the screen size, then the item's own cache key. The placeholder is loaded once and recycled
 * in onDestroy.
 */
package com.zallarix.lib.showlargeimage.demo;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zallarix.lib.cache.BitmapMemoryCache;
import com.zallarix.lib.showlargeimage.showimage.ImageUtils;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.lib.showlargeimage.showimage.ShowImageWindowActivity;
import com.zallarix.lib.showlargeimage.util.ImageUrlUtils;
import com.zallarix.lib.utils.BitmapUtils;
import com.zallarix.lib.utils.ToastUtils;

public class BrowserLargeImageActivity extends ShowImageWindowActivity {

    private Bitmap placeholderBitmap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadImage(OnImageInfo imageInfo) {
        // A null item gets the placeholder, so the view is never left without a bitmap.
        if (imageInfo == null) {
            smoothImageView.setImageBitmap(createPlaceholder());
            return;
        }
        String originalImageUrl = imageInfo.getOriginalImageUrl();
        String localPathOrigin = ImageUrlUtils.resolveUrl(originalImageUrl, 1);
        // The screen-sized key is looked up first; a recycled bitmap counts as a miss just like
        // null, because a recycled bitmap cannot be drawn.
        Bitmap originBitmap = BitmapMemoryCache.getInstance().getBitmap(ImageUrlUtils.resolveUrl(localPathOrigin, true, ImageUtils.getScreenWidth(), ImageUtils.getScreenHeight()));
        if ((originBitmap == null || originBitmap.isRecycled()) && imageInfo.getCacheUrlKey() != null) {
            originBitmap = BitmapMemoryCache.getInstance().getBitmap(imageInfo.getCacheUrlKey());
        }
        if (originBitmap == null || originBitmap.isRecycled()) {
            originBitmap = createPlaceholder();
        }
        smoothImageView.setImageBitmap(originBitmap);
    }

    @Override
    protected Bitmap createPlaceholder() {
        // Loaded lazily on first need, then reused for every later miss.
        if (placeholderBitmap == null) {
            placeholderBitmap = BitmapUtils.loadAssetBitmap(this, "showlargeimg_resource_cannotdelete/default_img.png");
        }
        return placeholderBitmap;
    }


    /**
     * Matched by text against the tapped row in onDialogItemSelected, so these labels must stay
     * identical to those returned by buildDialogItems.
     */
    private String menuItems[] = new String[] {
                 "保存到手机", "举报"
    };


    @Override
    protected String[] buildDialogItems(OnImageInfo imageInfo) {
        return new String[] {
                "保存到手机", "举报"
        };
    }

    @Override
    protected boolean supportsLongPressMenu() {
        return true;
    }

    @Override
    protected void onDialogItemSelected(OnImageInfo imageInfo, AdapterView<?> parent, View view, int position, long id) {
        TextView tv = (TextView) view;
        String selection = tv.getText().toString();
        if (selection.equals(menuItems[0])) {
            String path = BitmapUtils.saveImageForShare(this, imageInfo);
            // A null or empty path from the save helper is shown as a failure; otherwise the toast
            // includes the saved location.
            if (TextUtils.isEmpty(path)) {
                ToastUtils.showToast("保存失败");
            } else {
                ToastUtils.showToast("已成功保存到" + path);
            }
        } else if (selection.equals(menuItems[1])) {
            report(imageInfo);
        }
    }

    @Override
    protected void onDestroy() {
        // Recycled before the superclass teardown, although the same bitmap may still be set on
        // smoothImageView from loadImage.
        if (placeholderBitmap != null) {
            placeholderBitmap.recycle();
        }
        super.onDestroy();
    }

    private void report(OnImageInfo imageInfo) {
    }
}

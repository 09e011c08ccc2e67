package zxing.more.clipwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.commons.CropAreaView;
import com.alexvasilkov.gestures.views.GestureImageView;

/**
 * A picture the user moves and zooms under a square clip window; clip() cuts out what the window
 * shows.
 */
public class ClipImageLayout extends RelativeLayout {

    private final GestureImageView imageView;
    private final CropAreaView clipWindow;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new GestureImageView(context);
        clipWindow = new CropAreaView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(clipWindow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageView.getController().getSettings()
                .setRotationEnabled(true)
                .setRestrictRotation(true)
                .setDoubleTapEnabled(false)
                .setMaxZoom(10f)
                .setGravity(Gravity.CENTER);
        clipWindow.setAspect(1f);
        clipWindow.setImageView(imageView);
    }

    /** true: the picture at first covers the whole window; false: it fits inside it. */
    public void setZoomStyleFull(boolean full) {
        imageView.getController().getSettings().setFitMethod(full ? Settings.Fit.OUTSIDE : Settings.Fit.INSIDE);
    }

    public void setBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    /** What the clip window shows, or null before the picture is laid out. */
    public Bitmap clip() {
        return imageView.crop();
    }

    public void release() {
        imageView.setImageDrawable(null);
    }
}

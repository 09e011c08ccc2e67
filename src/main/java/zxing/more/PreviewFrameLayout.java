/*
 * Lays out a single FrameLayout child so it covers this view's bounds at the camera preview's
 * aspect ratio, centered, with the overflow falling outside the bounds. setAspectRatio works out
 * the ratio from the preview size, display rotation and sensor orientation, and requests a layout
 * only when it changes. Until a ratio is set the child simply fills the area, and the size
 * listener is called only after an aspect-scaled layout.
 */
package zxing.more;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import zxing.util.Log;

public class PreviewFrameLayout extends ViewGroup {

    /**
     * Negative means no ratio yet, which makes onLayout fill the whole area.
     */
    private double aspectRatio = -1;
    private FrameLayout previewLayout = null;
    private final DisplayMetrics displayMetrics = new DisplayMetrics();

    private SizeChangedListener sizeListener;

    public PreviewFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Skipped in the layout editor, where the context is not an Activity; outside it the cast
        // requires an Activity context.
        if (isInEditMode()) return;

        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displayMetrics);
    }

    public void setOnSizeChangedListener(SizeChangedListener listener) {
        this.sizeListener = listener;
    }

    public void setAspectRatio(Activity activity, Camera camera, int cameraId) {

        if (camera == null || activity == null) {
            return;
        }

        Camera.Size previewSize = camera.getParameters().getPreviewSize();
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        double ratio;
        // Rotation 0 or 180 is compared with the sensor orientation's parity. For example, with
        // rotation 0 and sensor 90 they differ, so a 1920x1080 preview gives 1080/1920 = 0.5625.
        boolean isLandScape = rotation == Surface.ROTATION_0
                || rotation == Surface.ROTATION_180;
        if (isLandScape == ((info.orientation / 90) % 2 == 0)) {
            ratio = previewSize.width / (double) previewSize.height;
        } else {
            ratio = previewSize.height / (double) previewSize.width;
        }
        Log.i("test", "PreviewFrameLayout, setAspectRatio, ratio: " + ratio);

        // Re-layout happens only when the ratio actually changes.
        if (this.aspectRatio != ratio) {
            this.aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onFinishInflate() {
        // The child is kept only if it is the sole child and a FrameLayout; otherwise
        // previewLayout stays null and onLayout does nothing.
        int count = getChildCount();
        if (count != 1) return;

        View child = getChildAt(0);
        if (child instanceof FrameLayout) {
            previewLayout = (FrameLayout) child;
        }
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        if (previewLayout == null) return;

        // no aspect ratio yet: fill the whole area
        if (aspectRatio < 0) {
            previewLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY));
            previewLayout.layout(0, 0, right - left, bottom - top);
            return;
        }

        int width = getWidth();
        int height = getHeight();
        int widthPadding = previewLayout.getPaddingLeft() + previewLayout.getPaddingRight();
        int heightPadding = previewLayout.getPaddingBottom() + previewLayout.getPaddingTop();
        height -= heightPadding;
        width -= widthPadding;

        // scale the child so it covers the area at the preview's aspect ratio
        int childWidth;
        int childHeight;

        // For a 1200x1920 area at 0.5625: 1200 > 1080, so the child is 1200 wide and round(1200 /
        // 0.5625) = 2133 tall, then offsetY = (1920 - 2133) / 2 = -106, letting it overflow top
        // and bottom equally.
        if (width > height * aspectRatio) {
            childHeight = (int) ((width / aspectRatio) + 0.5);
            childWidth = width;
        } else {
            childWidth = (int) ((height * aspectRatio) + 0.5);
            childHeight = height;
        }

        // add the child's padding back...
        childWidth += widthPadding;
        childHeight += heightPadding;

        // center the child
        int offsetX = (right - left - childWidth) / 2;
        int offsetY = (bottom - top - childHeight) / 2;

        previewLayout.measure(
                View.MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        previewLayout.layout(offsetX, offsetY, right - left - offsetX, bottom - top - offsetY);

        // Called only after an aspect-scaled layout, never from the fill-the-area path.
        if (this.sizeListener != null) this.sizeListener.onSizeChanged();
    }

    public interface SizeChangedListener {
        void onSizeChanged();
    }
}

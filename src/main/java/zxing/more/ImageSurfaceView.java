package zxing.more;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The camera preview surface of the photo layouts.
 */
public class ImageSurfaceView extends SurfaceView {

    public ImageSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

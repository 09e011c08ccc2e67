package zxing.view;

import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;

import java.util.List;

/**
 * Works out the camera zoom index that makes a code seen in the frame fill most of it.
 * A result of 0 or less means "leave the zoom"; -2 means "go back to the zoom before".
 */
public class ZoomUtil {

    /** The part of the frame's side the code should fill. */
    private static final float TARGET_FILL = 0.6f;

    /** From three finder patterns of a QR code. */
    public static int calculateZoomValue(Camera camera, Rect frame, PointF p0, PointF p1, PointF p2) {
        float side = Math.max(distance(p0, p1), Math.max(distance(p1, p2), distance(p0, p2)));
        return zoomFor(camera, frame, side);
    }

    /** From two opposite corners of the code's box; -2 when the code is bigger than the frame. */
    public static int calculateZoomValueFromTwoPoints(Camera camera, Rect frame, PointF a, PointF b) {
        float side = Math.max(Math.abs(a.x - b.x), Math.abs(a.y - b.y));
        if (side > Math.min(frame.width(), frame.height())) {
            return -2;
        }
        return zoomFor(camera, frame, side);
    }

    private static float distance(PointF a, PointF b) {
        return (float) Math.hypot(a.x - b.x, a.y - b.y);
    }

    private static int zoomFor(Camera camera, Rect frame, float side) {
        if (camera == null || frame == null || side <= 0) {
            return 0;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return 0;
        }
        List<Integer> ratios = parameters.getZoomRatios();
        int current = parameters.getZoom();
        if (ratios == null || ratios.isEmpty() || current >= ratios.size()) {
            return 0;
        }
        float wanted = ratios.get(current) * Math.min(frame.width(), frame.height()) * TARGET_FILL / side;
        if (wanted <= ratios.get(current)) {
            return 0;
        }
        int maxZoom = Math.min(parameters.getMaxZoom(), ratios.size() - 1);
        for (int index = current + 1; index <= maxZoom; index++) {
            if (ratios.get(index) >= wanted) {
                return index;
            }
        }
        return maxZoom;
    }
}

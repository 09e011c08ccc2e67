/*
 * Draws the scanning overlay over the camera preview: a tinted mask around an inset frame, a thin
 * border, green corner brackets, and a scan line that moves down the frame on each draw. The frame
 * rectangle comes from the CameraManager singleton and is shrunk on every side by an inset
 * computed from the canvas size. While no result bitmap is set, each onDraw asks for a repaint of
 * the inner frame 20 ms later, and that repaint drives the animation. Points passed to
 * addPossibleResult are gathered in a set that onDraw swaps out on each frame.
 */
package zxing.more;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import com.alexvasilkov.gestures.R;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

import zxing.camera.CameraManager;
import zxing.view.ViewfinderView;

public class CameraFinderView extends ViewfinderView {
    private final Paint paint;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int resultPointColor;
    private Collection<ResultPoint> possibleResults;
    private Collection<ResultPoint> lastPossibleResults;
    private Bitmap resultBitmap;
    /**
     * Alpha steps for the laser, taken one entry per frame and wrapped by modulo over these eight
     * values.
     */
    private final static int laserAlphas[] = {0, 64, 128, 192, 255, 192, 128, 64};
    private int laserIndex;
    /**
     * Guards the one-time setup of scanLineY and scanEnd on the first onDraw that has both framing
     * rects; later changes to the frame do not reset them.
     */
    private boolean initialized = false;
    private int scanLineY = 0;
    private int scanEnd = 0;
    private float density = 0;
    /**
     * Pixels the scan line moves per frame: density times 8, truncated, e.g. 24 at density 3.0 and
     * 12 at density 1.5.
     */
    private int scanStep = 0;


    /**
     * Used when inflated from a layout: the colors come from the library's color resources.
     */
    public CameraFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getContext().getResources().getDisplayMetrics().density;
        scanStep = (int) (density * 8);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        frameColor = resources.getColor(R.color.viewfinder_frame);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        laserIndex = 0;
        possibleResults = new HashSet<ResultPoint>(5);
    }

    /**
     * Created from code: it uses fixed ARGB literals in place of the color resources.
     */
    public CameraFinderView(Context context) {
        super(context);
        density = getContext().getResources().getDisplayMetrics().density;
        scanStep = (int) (density * 8);
        paint = new Paint();
        Resources resources = getResources();
        maskColor = 0x60000000;
        resultColor = 0xB0000000;
        frameColor = 0xFF000000;
        laserColor = 0xADFF2F;
        resultPointColor = 0xC0FFFF00;
        laserIndex = 0;
        possibleResults = new HashSet<ResultPoint>(5);
    }


    /**
     * Returns without drawing or scheduling another frame while either framing rect is null, so
     * the animation only starts once CameraManager provides both.
     */
    @Override
    public void onDraw(Canvas canvas) {
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        Rect previewFrame = CameraManager.get().getFramingRectInPreview();
        if (previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Inset taken off each side of the frame: 15% of the width on a portrait canvas, 25% of
        // the height otherwise, e.g. 1080x1920 gives 162 and 1920x1080 gives 270.
        int retract = 0;
        if (width < height) {
            retract = (int) (width * 1.5 / 10);
        } else {
            retract = (int) (height * 2.5 / 10);
        }

        if (!initialized) {
            initialized = true;
            scanLineY = frame.top + retract;
            scanEnd = frame.bottom - retract;
        }

        // Four strips cover everything outside the inset frame: a full-width top strip, then left
        // and right strips down to the bottom, then the bottom piece between them. The tint
        // switches to resultColor once a result bitmap is set.
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        canvas.drawRect(0, 0, width, frame.top + retract, paint);
        canvas.drawRect(0, frame.top + retract, frame.left + retract, height, paint);
        canvas.drawRect(frame.right - retract, frame.top + retract, width, height, paint);
        canvas.drawRect(frame.left + retract, frame.bottom - retract, frame.right - retract, height, paint);

        // With a result bitmap, the bitmap is drawn at the frame's uninset corner and no repaint
        // is posted, so the animation stops until clearResultBitmap.
        if (resultBitmap != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        } else {
            paint.setColor(frameColor);
            // Two-pixel lines along the top, left, right and bottom edges of the inset frame.
            canvas.drawRect(frame.left + retract, frame.top + retract, frame.right - retract + 1, frame.top + 2 + retract, paint);
            canvas.drawRect(frame.left + retract, frame.top + 2 + retract, frame.left + retract + 2, frame.bottom - 1 - retract, paint);
            canvas.drawRect(frame.right - retract - 1, frame.top + retract, frame.right - retract + 1, frame.bottom - 1 - retract, paint);
            canvas.drawRect(frame.left + retract, frame.bottom - retract - 1, frame.right - retract + 1, frame.bottom - retract + 1, paint);
            paint.setColor(laserColor);
            paint.setAlpha(laserAlphas[laserIndex]);
            // laserIndex wraps through the eight alpha steps, e.g. 7 goes back to 0.
            laserIndex = (laserIndex + 1) % laserAlphas.length;

            // Each corner bracket is an L with 50-pixel arms and 10-pixel thickness, built from
            // two rectangles so the corner square is painted only once.
            float oval = 10;
            int length = 50;

            paint.setColor(0xFF00ff00);
            //左上角
            canvas.drawRect(frame.left + retract, frame.top + retract, frame.left + retract + length, frame.top + retract + oval, paint);
            canvas.drawRect(frame.left + retract, frame.top + retract + oval, frame.left + retract + oval, frame.top + retract + length, paint);
            //左下角
            canvas.drawRect(frame.left + retract, frame.bottom - retract - length, frame.left + retract + oval, frame.bottom - retract - oval, paint);
            canvas.drawRect(frame.left + retract, frame.bottom - retract - oval, frame.left + retract + length, frame.bottom - retract, paint);
            //右下角
            canvas.drawRect(frame.right - retract - length, frame.bottom - retract - oval, frame.right - retract, frame.bottom - retract, paint);
            canvas.drawRect(frame.right - retract - oval, frame.bottom - retract - length, frame.right - retract, frame.bottom - retract - oval, paint);
            //右上角
            canvas.drawRect(frame.right - retract - oval, frame.top + retract, frame.right - retract, frame.top + retract + length, paint);
            canvas.drawRect(frame.right - retract - length, frame.top + retract, frame.right - retract - oval, frame.top + retract + oval, paint);

            // The line moves down by scanStep and wraps to the inset top once it reaches 25 pixels
            // above the inset bottom. That 25 is the height of lineRect, so the bitmap line never
            // crosses the bottom edge.
            scanLineY += scanStep;
            if (scanLineY >= frame.bottom - retract - 25) {
                scanLineY = frame.top + retract;
            }
            int thickness = 8;
            Rect lineRect = new Rect();
            lineRect.left = frame.left + retract;
            lineRect.right = frame.right - retract;
            lineRect.top = scanLineY;
            lineRect.bottom = scanLineY + 25;

            // getIdentifier returns 0 when the app package has no qrcode_scan_line drawable; then
            // a plain bar in the current paint is drawn. Otherwise the drawable's bitmap, which
            // must be a BitmapDrawable for the cast, is scaled into lineRect.
            int drawableInt = getResources().getIdentifier("qrcode_scan_line", "drawable", getContext().getPackageName());
            boolean draw = (drawableInt == 0) ? true : false;
            if (draw) {
                canvas.drawRect(frame.left + retract + thickness, scanLineY - 1, frame.right - retract - thickness, scanLineY + thickness, paint);
            } else {
                Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(drawableInt)).getBitmap();
                canvas.drawBitmap(bitmap, null, lineRect, paint);
            }

            // Per-axis ratio of view frame to preview frame, e.g. a 600-pixel-wide frame over a
            // 300-pixel-wide preview frame gives 2.0.
            float mw = frame.width() / (float) previewFrame.width();
            float mh = frame.height() / (float) previewFrame.height();

            // Points added since the last draw move to lastPossibleResults and a fresh set takes
            // their place, so each point lasts one frame as current and one as last; an empty set
            // clears the last one.
            Collection<ResultPoint> currentPossible = possibleResults;
            Collection<ResultPoint> currentLast = lastPossibleResults;
            if (currentPossible.isEmpty()) {
                lastPossibleResults = null;
            } else {
                possibleResults = new HashSet<ResultPoint>(5);
                lastPossibleResults = currentPossible;
                paint.setAlpha(255);
                paint.setColor(resultPointColor);
            }
            if (currentLast != null) {
                paint.setAlpha(127);
                paint.setColor(resultPointColor);
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(20L, frame.left + retract,
                    frame.top + retract, frame.right - retract,
                    frame.bottom - retract);
        }
    }

    /**
     * Invalidates the full view so the mask returns to maskColor and the next onDraw posts the
     * delayed repaint again.
     */
    @Override
    public void clearResultBitmap() {
        resultBitmap = null;
        invalidate();
    }

    /**
     * Points collect here until the next onDraw swaps the set out.
     */
    @Override
    public void addPossibleResult(ResultPoint point) {
        possibleResults.add(point);
    }
}

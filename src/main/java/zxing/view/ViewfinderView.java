package zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

import zxing.camera.CameraManager;

/**
 * The scan overlay: it darkens the view outside the scan box, draws the box's corners and a laser
 * line sweeping down it, and marks finder patterns the decoder has seen. The box is the camera's
 * framing rect, inset by a margin the decoder still searches (the fault-tolerant side length).
 */
public class ViewfinderView extends View {

    private static final long ANIMATION_DELAY = 20L;
    private static final int MASK_COLOR = 0x60000000;
    private static final int POINT_COLOR = 0xC0FFFF00;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResults = new ArrayList<>();
    private int cornerColor = Color.GREEN;
    private int cornerWidth = 10;
    private int cornerHeight = 50;
    private int scanSpeed = 5;
    private int scanFrameLength = 0;
    private int laserTop = -1;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerColor(int cornerColor) {
        this.cornerColor = cornerColor;
    }

    public void setCornerWidth(int cornerWidth) {
        this.cornerWidth = cornerWidth;
    }

    public void setCornerHeight(int cornerHeight) {
        this.cornerHeight = cornerHeight;
    }

    /** 1 (slow) to 10 (fast). */
    public void setScanSpeed(int scanSpeed) {
        this.scanSpeed = Math.max(1, Math.min(10, scanSpeed));
    }

    /** Moves the drawn box up by this many pixels. */
    public void setScanFrameLength(int scanFrameLength) {
        this.scanFrameLength = scanFrameLength;
    }

    /** The margin between the framing rect and the drawn box, in pixels. */
    public int getFaultTolerantSideLength() {
        CameraManager manager = CameraManager.get();
        Rect frame = manager == null ? null : manager.getFramingRect();
        return frame == null ? 0 : frame.width() / 10;
    }

    /** Restarts the laser and forgets the marked patterns. */
    public void drawViewfinder() {
        laserTop = -1;
        synchronized (possibleResults) {
            possibleResults.clear();
        }
        invalidate();
    }

    public void clearResultBitmap() {
        drawViewfinder();
    }

    /** May be called from the decode thread. */
    public void addPossibleResult(ResultPoint point) {
        synchronized (possibleResults) {
            possibleResults.add(point);
            if (possibleResults.size() > 20) {
                possibleResults.remove(0);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        Rect frame = manager == null ? null : manager.getFramingRect();
        if (frame == null) {
            return;
        }
        int inset = getFaultTolerantSideLength();
        Rect box = new Rect(frame.left + inset, frame.top + inset - scanFrameLength,
                frame.right - inset, frame.bottom - inset - scanFrameLength);
        int width = getWidth();
        int height = getHeight();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, box.top, paint);
        canvas.drawRect(0, box.top, box.left, box.bottom, paint);
        canvas.drawRect(box.right, box.top, width, box.bottom, paint);
        canvas.drawRect(0, box.bottom, width, height, paint);

        paint.setColor(cornerColor);
        canvas.drawRect(box.left, box.top, box.left + cornerHeight, box.top + cornerWidth, paint);
        canvas.drawRect(box.left, box.top, box.left + cornerWidth, box.top + cornerHeight, paint);
        canvas.drawRect(box.right - cornerHeight, box.top, box.right, box.top + cornerWidth, paint);
        canvas.drawRect(box.right - cornerWidth, box.top, box.right, box.top + cornerHeight, paint);
        canvas.drawRect(box.left, box.bottom - cornerWidth, box.left + cornerHeight, box.bottom, paint);
        canvas.drawRect(box.left, box.bottom - cornerHeight, box.left + cornerWidth, box.bottom, paint);
        canvas.drawRect(box.right - cornerHeight, box.bottom - cornerWidth, box.right, box.bottom, paint);
        canvas.drawRect(box.right - cornerWidth, box.bottom - cornerHeight, box.right, box.bottom, paint);

        // the laser sweeps down the box and starts again at the top
        if (laserTop < box.top || laserTop > box.bottom - 4) {
            laserTop = box.top;
        }
        canvas.drawRect(box.left + cornerWidth, laserTop, box.right - cornerWidth, laserTop + 4, paint);
        laserTop += scanSpeed * 2;

        Rect preview = manager.getFramingRectInPreview();
        if (preview != null && preview.width() > 0 && preview.height() > 0) {
            float scaleX = frame.width() / (float) preview.width();
            float scaleY = frame.height() / (float) preview.height();
            paint.setColor(POINT_COLOR);
            synchronized (possibleResults) {
                for (ResultPoint point : possibleResults) {
                    canvas.drawCircle(frame.left + point.getX() * scaleX, frame.top + point.getY() * scaleY, 6f, paint);
                }
            }
        }

        postInvalidateDelayed(ANIMATION_DELAY, box.left, box.top, box.right, box.bottom);
    }
}

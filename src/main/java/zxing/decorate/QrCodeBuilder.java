package zxing.decorate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code with coloured modules, coloured finder patterns and an optional logo.
 */
public class QrCodeBuilder {

    private static final int FINDER_SIZE = 7;

    private final String content;
    private int width = 300;
    private QrCodeOptions.DrawOptions drawOptions = new QrCodeOptions.DrawOptions();
    private QrCodeOptions.DetectOptions detectOptions = new QrCodeOptions.DetectOptions();
    private QrCodeOptions.LogoOptions logoOptions;
    private ErrorCorrectionLevel errorCorrection = ErrorCorrectionLevel.H;

    private QrCodeBuilder(String content) {
        this.content = content;
    }

    public static QrCodeBuilder of(String content) {
        return new QrCodeBuilder(content);
    }

    public QrCodeBuilder setWidth(Integer width) {
        if (width != null) {
            this.width = width;
        }
        return this;
    }

    public QrCodeBuilder setDrawOptions(QrCodeOptions.DrawOptions drawOptions) {
        if (drawOptions != null) {
            this.drawOptions = drawOptions;
        }
        return this;
    }

    public QrCodeBuilder setDetectOptions(QrCodeOptions.DetectOptions detectOptions) {
        if (detectOptions != null) {
            this.detectOptions = detectOptions;
        }
        return this;
    }

    public QrCodeBuilder setLogoOptions(QrCodeOptions.LogoOptions logoOptions) {
        this.logoOptions = logoOptions;
        return this;
    }

    public QrCodeBuilder setErrorCorrection(ErrorCorrectionLevel errorCorrection) {
        if (errorCorrection != null) {
            this.errorCorrection = errorCorrection;
        }
        return this;
    }

    public Bitmap build() throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        ByteMatrix matrix = Encoder.encode(content, errorCorrection, hints).getMatrix();

        QrLayout layout = new QrLayout();
        layout.setMatrix(matrix);
        layout.setWidth(width);
        layout.setHeight(width);
        int modules = matrix.getWidth() + drawOptions.margin * 2;
        int scale = Math.max(1, width / modules);
        layout.setScale(scale);
        // what is left over is spread round the code as padding
        layout.setPaddingX((width - matrix.getWidth() * scale) / 2);
        layout.setPaddingY((width - matrix.getHeight() * scale) / 2);

        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(drawOptions.bgColor);
        Paint paint = new Paint();
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                if (matrix.get(x, y) != 1) {
                    continue;
                }
                paint.setColor(moduleColor(matrix, x, y));
                int left = layout.getPaddingX() + x * scale;
                int top = layout.getPaddingY() + y * scale;
                canvas.drawRect(left, top, left + scale, top + scale, paint);
            }
        }
        if (logoOptions != null && logoOptions.logo != null) {
            int side = (int) (Math.min(layout.getInnerWidth(), layout.getInnerHeight()) * logoOptions.rate);
            int left = (layout.getWidth() - side) / 2;
            int top = (layout.getHeight() - side) / 2;
            paint.setColor(drawOptions.bgColor);
            canvas.drawRect(left - logoOptions.border, top - logoOptions.border,
                    left + side + logoOptions.border, top + side + logoOptions.border, paint);
            canvas.drawBitmap(logoOptions.logo, null, new Rect(left, top, left + side, top + side), null);
        }
        return bitmap;
    }

    /** Finder pattern modules: the outer ring or the inner 3x3 square; the rest are data. */
    private int moduleColor(ByteMatrix matrix, int x, int y) {
        int size = matrix.getWidth();
        int fx = x < FINDER_SIZE ? x : (x >= size - FINDER_SIZE ? x - (size - FINDER_SIZE) : -1);
        int fy = y < FINDER_SIZE ? y : (y >= size - FINDER_SIZE ? y - (size - FINDER_SIZE) : -1);
        boolean inFinder = fx >= 0 && fy >= 0 && !(x >= size - FINDER_SIZE && y >= size - FINDER_SIZE);
        if (!inFinder) {
            return drawOptions.preColor;
        }
        boolean inner = fx >= 2 && fx <= 4 && fy >= 2 && fy <= 4;
        return inner ? detectOptions.inColor : detectOptions.outColor;
    }
}

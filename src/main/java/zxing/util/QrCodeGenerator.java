/*
 * Builds a QR code bitmap for a string, optionally with a logo pasted over its center. Without a
 * logo it delegates to QrCodeEncoder. With one, it scales the logo to logoSize pixels square and
 * encodes the text with MultiFormatWriter, using UTF-8, the given error-correction level and a
 * margin. It then paints each pixel as black, the background color, or a logo pixel.
 */
package zxing.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

import zxing.qr.QrCodeEncoder;

public class QrCodeGenerator {
    public static Bitmap createQrBitmap(String url, Bitmap logoBitmap, int logoSize,
                                        int resultSize, int bgColor, int borderSize,
                                        ErrorCorrectionLevel level) {
        // On this path a null or empty url gives null, and an encoder failure is printed and also
        // gives null.
        if (null == logoBitmap) {
            if (url == null) {
                return null;
            }
            try {
                if (!url.equals("")) {
                    Bitmap img = QrCodeEncoder.createQrBitmap(url, resultSize, bgColor, borderSize);
                    return img;
                }
            } catch (WriterException e) {
                e.printStackTrace();
            }
            return null;
        }

        Matrix localMatrix = new Matrix();
        float logoSide = logoSize;
        // Axes scale independently, so a non-square logo is stretched; e.g. 200x100 with logoSize
        // 50 gives scales 0.25 and 0.5.
        localMatrix.setScale(logoSide / logoBitmap.getWidth(), logoSide / logoBitmap.getHeight());
        Bitmap LogoBitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(),
                logoBitmap.getHeight(), localMatrix, false);

        MultiFormatWriter encoder = new MultiFormatWriter();
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        // A negative border becomes a zero margin.
        if (borderSize < 0) {
            hints.put(EncodeHintType.MARGIN, 0);
        }
        else {
            hints.put(EncodeHintType.MARGIN, borderSize);
        }
        try {
            BitMatrix bitMatrix = encoder.encode(url, BarcodeFormat.QR_CODE, resultSize, resultSize, hints);

            // Sizes come from the matrix rather than resultSize, since the writer may return a
            // larger matrix.
            int imgWidth = bitMatrix.getWidth();
            int imgHeight = bitMatrix.getHeight();

            // These are the center coordinates, not logo dimensions.
            int logoWidth = imgWidth / 2;
            int logoHeight = imgHeight / 2;

            int[] pixels = new int[imgWidth * imgHeight];
            for (int i = 0; i < imgHeight; i++) {
                for (int j = 0; j < imgWidth; j++) {
                    // Bounds are strict. E.g. width 400 and logoSize 80 give center 200, so
                    // columns 161..239 read logo columns 1..79, and logo row and column 0 are not
                    // drawn.
                    if (j > logoWidth - logoSize / 2 && j < logoSize / 2 + logoWidth && i > logoHeight - logoSize / 2 && i < logoSize / 2 + logoHeight) {
                        pixels[i * imgWidth + j] = LogoBitmap.getPixel(j - logoWidth + logoSize / 2, i - logoHeight + logoSize / 2);
                    }else {
                        if (bitMatrix.get(j, i)) {
                            // Dark modules are opaque black whatever bgColor is.
                            pixels[i * imgWidth + j] = 0xff000000;
                        } else {
                            pixels[i * imgWidth + j] = bgColor;
                        }
                    }
                }
            }
            // ARGB_8888 keeps the logo's alpha and any alpha in bgColor.
            Bitmap bitmap = Bitmap.createBitmap(imgWidth, imgHeight, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, imgWidth, 0, 0, imgWidth, imgHeight);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}

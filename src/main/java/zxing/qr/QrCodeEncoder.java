/*
 * Turns text into a square QR code Bitmap with ZXing, painting set modules opaque black and all
 * other pixels in a background colour chosen by the caller.
 */
package zxing.qr;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * 二维码编码成图片
 */
public final class QrCodeEncoder {


    public static Bitmap createQrBitmap(
            String qrContent, int qrSizePx, int backgroundColor, int marginPx
    ) throws WriterException {
        // Content is encoded as UTF-8, and a negative margin is passed to the encoder's margin
        // hint as 0.
        Hashtable<EncodeHintType, Object> mHashMap = new Hashtable<>();

        // 此为设置字符编码格式
        mHashMap.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        if (marginPx < 0) {
            mHashMap.put(EncodeHintType.MARGIN, 0);
        } else {
            mHashMap.put(EncodeHintType.MARGIN, marginPx);
        }

        BitMatrix matrix = new MultiFormatWriter().encode(
                qrContent, BarcodeFormat.QR_CODE, qrSizePx, qrSizePx, mHashMap
        );

        // The bitmap size is read from the returned matrix rather than from qrSizePx, since the
        // encoder's matrix can differ from the requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();

        int[] pixels = new int[width * height];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环就是一个个比较二维码位为true 还是 为false
        // 为true 着为之黑色
        // 为false 着为之背景色

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // Pixels are stored row by row: in a matrix 200 wide, x 5 and y 2 land at
                    // index 405.
                    pixels[y * width + x] = 0xff000000;
                } else {
                    pixels[y * width + x] = backgroundColor;
                }
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

}

package zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import zxing.core.QrCodeSDK;
import zxing.decoding.BitmapLuminanceSource;
import zxing.decorate.QrCodeOptions;
import zxing.qr.QrCodeEncoder;
import zxing.util.QrCodeGenerator;
import zxing.view.ScannerView;

/**
 * Generated codes read back through the picture decoder (decodeQRCodeImageInfo from a path).
 * Legacy graphics by default: native BitmapFactory.decodeFile needs java.io opened to it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class GenerateTest {

    static String save(Bitmap bitmap) throws Exception {
        File file = File.createTempFile("code", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    @Test
    public void codeWithLogoReadsBack() throws Exception {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        Bitmap code = QrCodeGenerator.createQrBitmap("with a logo", logo, 60, 300, Color.WHITE, 2, ErrorCorrectionLevel.H);

        assertEquals(300, code.getWidth());
        assertEquals("with a logo", ScannerView.decodeQRCodeImageInfo(save(code)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void decoratedCodeReadsBack() throws Exception {
        QrCodeOptions.DrawOptions draw = new QrCodeOptions.DrawOptions();
        draw.preColor = Color.rgb(0, 0, 128);
        QrCodeOptions.DetectOptions eyes = new QrCodeOptions.DetectOptions();
        eyes.outColor = Color.rgb(128, 0, 0);
        QrCodeOptions.LogoOptions logo = new QrCodeOptions.LogoOptions();
        logo.logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        logo.logo.eraseColor(Color.RED);
        Bitmap code = QrCodeSDK.createDecorateQrCode("decorated", 300, draw, eyes, logo, ErrorCorrectionLevel.H);

        assertEquals(300, code.getWidth());
        int d = 0;
        while (code.getPixel(d, d) == Color.WHITE) {
            d++;
        }
        assertEquals("eye ring", eyes.outColor, code.getPixel(d, d));
        assertEquals("logo", Color.RED, code.getPixel(150, 150));
        int[] all = new int[300 * 300];
        code.getPixels(all, 0, 300, 0, 0, 300, 300);
        assertTrue("data modules", java.util.Arrays.stream(all).anyMatch(c -> c == draw.preColor));
        BinaryBitmap pixels = new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(code)));
        assertEquals("decorated", new MultiFormatReader().decode(pixels).getText());
    }

    /** Dark and light modules only 21 grey levels apart: zxing's local threshold sees no code. */
    @Test
    public void faintCodeIsReadByTheZbarFallback() throws Exception {
        Bitmap code = QrCodeEncoder.createQrBitmap("faint", 300, Color.WHITE, 2);
        int[] pixels = new int[300 * 300];
        code.getPixels(pixels, 0, 300, 0, 0, 300, 300);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = pixels[i] == Color.WHITE ? Color.rgb(113, 113, 113) : Color.rgb(92, 92, 92);
        }
        code.setPixels(pixels, 0, 300, 0, 0, 300, 300);
        String path = save(code);
        try {
            new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new BitmapLuminanceSource(code))));
            throw new AssertionError("zxing's first pass read it");
        } catch (com.google.zxing.NotFoundException expected) {
        }

        assertEquals("faint", ScannerView.decodeQRCodeImageInfo(path));
    }

    @Test
    public void pictureWithoutCodeGivesNullAfterBothDecoders() throws Exception {
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);

        assertNull(ScannerView.decodeQRCodeImageInfo(save(blank)));
        assertNull(ScannerView.decodeQRCodeImageInfo(""));
    }
}

package zxing.decorate;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * How QrCodeBuilder draws a code. A null option group means its defaults.
 */
public class QrCodeOptions {

    /** Colours of the data modules and the background, and the quiet zone in modules. */
    public static class DrawOptions {
        public int preColor = Color.BLACK;
        public int bgColor = Color.WHITE;
        public int margin = 1;
    }

    /** Colours of the three finder patterns ("eyes"): outer ring and inner square. */
    public static class DetectOptions {
        public int outColor = Color.BLACK;
        public int inColor = Color.BLACK;
    }

    /** A logo over the centre, its side as a part of the code's side, on a border of the background colour. */
    public static class LogoOptions {
        public Bitmap logo;
        public float rate = 0.2f;
        public int border = 4;
    }
}

package zbar;

/**
 * Stand-in for the native ZBar library's image: a grey (Y800) plane of width x height bytes that
 * ImageScanner hands on to zxing core.
 */
public class Image {
    final int width;
    final int height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}

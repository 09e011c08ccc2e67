/*
 * Holds a QR module matrix together with the pixel size, padding and scale used to draw it; the
 * inner size methods subtract the padding on both sides.
 */
package zxing.decorate;

public class QrLayout {

    private com.google.zxing.qrcode.encoder.ByteMatrix matrix;
    private int paddingX = 0;
    private int paddingY = 0;
    private int width;
    private int height;
    /**
     * Defaults to 1; the setter does not reject zero or negative values.
     */
    private int scale = 1;

    public com.google.zxing.qrcode.encoder.ByteMatrix getMatrix() {
        return matrix;
    }

    public int getPaddingX() {
        return paddingX;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }


    public int getScale() {
        return scale;
    }

    public int getPaddingY() {
        return paddingY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setPaddingX(int paddingX) {
        this.paddingX = paddingX;
    }

    public void setPaddingY(int paddingY) {
        this.paddingY = paddingY;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setMatrix(com.google.zxing.qrcode.encoder.ByteMatrix matrix) {
        this.matrix = matrix;
    }

    /**
     * @return 得到内容绘制宽度
     */
    public int getInnerWidth() {
        // Padding counts on both sides, so width 400 with paddingX 20 gives 360; nothing stops the
        // result going negative if padding exceeds half the width.
        return width - paddingX * 2;
    }


    /**
     * @return 得到内容绘制高度
     */
    public int getInnerHeight() {
        return height - paddingY * 2;
    }

}

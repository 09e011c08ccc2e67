/*
 * Two type codes and two string keys, kept as shared constants.
 */
package zxing.core;

public class QrConstant {

    public static final int TYPE_ALBUM = 1;
    public static final int TYPE_SCAN = 2;
    public static final String KEY_TYPE = "type";
    public static final String KEY_MSG = "result";

}

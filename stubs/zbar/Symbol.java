package zbar;

/**
 * Stand-in for the native ZBar library's symbol: one decoded code. The type constants are ZBar's
 * symbol ids (QRCODE 64, CODE128 128) that ImageScanner.setConfig takes.
 */
public class Symbol {
    public static final int NONE = 0;
    public static final int QRCODE = 64;
    public static final int CODE128 = 128;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}

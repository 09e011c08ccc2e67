package zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native ZBar library's scanner. The native library can't be had, so the scan is
 * handed on to zxing core: the symbols enabled through setConfig (symbol 0 = all) are searched in
 * the image's grey plane with zxing's global-histogram binarizer, which differs from the hybrid
 * one zxing's own first pass uses.
 */
public class ImageScanner {
    private final List<BarcodeFormat> enabled = new ArrayList<>();
    private SymbolSet results = new SymbolSet();

    /** config 0 is ZBar's ENABLE; value 0 turns the symbol off, anything else on. */
    public void setConfig(int symbol, int config, int value) {
        if (config != 0) {
            return;
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        if (symbol == Symbol.NONE || symbol == Symbol.QRCODE) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        if (symbol == Symbol.NONE || symbol == Symbol.CODE128) {
            formats.add(BarcodeFormat.CODE_128);
        }
        enabled.removeAll(formats);
        if (value != 0) {
            enabled.addAll(formats);
        }
    }

    /** Returns the number of symbols found (0 = none). */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (image.data == null || enabled.isEmpty()) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, enabled);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                    0, 0, image.width, image.height, false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            results.symbols.add(new Symbol(result.getText()));
        } catch (ReaderException | IllegalArgumentException e) {
            return 0;
        }
        return results.symbols.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}

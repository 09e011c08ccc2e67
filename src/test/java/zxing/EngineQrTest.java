package zxing;

import static org.junit.Assert.assertEquals;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The engine's QR statics: generateQRImage's RGBA bytes parse back through parseQRData. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EngineQrTest {

    @Test
    public void generatedImageParsesBack() {
        byte[] rgba = Cocos2dxHelper.generateQRImage("engine text", 300f, 300f, "", 3);

        assertEquals(300 * 300 * 4, rgba.length);
        assertEquals("engine text", Cocos2dxHelper.parseQRData(rgba, 300, 300));
    }
}

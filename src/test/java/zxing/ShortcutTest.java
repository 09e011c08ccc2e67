package zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.evtevel.extend.CaptureActivity;
import com.evtevel.extend.QRCodeActivity;
import com.evtevel.extend.QRScanActivity;
import com.zallarix.shenwu3.GameActivity;
import com.zallarix.shenwu3.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The launcher shortcuts: scan a code for the game, and show the player's code card. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {

    static File shortcuts() {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "shortcuts");
        dir.mkdirs();
        return dir;
    }

    static JSONObject waitForJson(File file, String key) throws Exception {
        for (int i = 0; i < 100; i++) {
            if (file.isFile()) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                if (text.contains(key)) {
                    try {
                        return new JSONObject(text);
                    } catch (org.json.JSONException halfWritten) {
                        // read while the thread was writing; read again
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(key + " never written to " + file);
    }

    @Test
    public void scanShortcutRecordsTheResultAndOpensTheGame() throws Exception {
        QRScanActivity shortcut = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        ShadowActivity.IntentForResult scan = shadowOf(shortcut).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(2003, scan.requestCode);
        File record = new File(shortcuts(), "qrcodeMessage2.json");
        assertEquals(1, waitForJson(record, "QRScanCount").getInt("QRScanCount"));

        shadowOf(shortcut).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("type", 1).putExtra("result", "scanned text"));

        JSONObject json = waitForJson(record, "QRScanContent");
        assertEquals("photo", json.getString("QRScanType"));
        assertEquals("scanned text", json.getString("QRScanContent"));
        assertEquals(GameActivity.class.getName(), shadowOf(shortcut).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scanShortcutOpenedAgainStaysForTheScan() {
        Robolectric.buildActivity(QRScanActivity.class).setup();
        QRScanActivity again = Robolectric.buildActivity(QRScanActivity.class).setup().get();
        assertFalse(again.isFinishing());
    }

    @Test
    public void codeCardShowsThePlayer() throws Exception {
        File record = new File(shortcuts(), "qrcodeMessage2.json");
        FileWriter writer = new FileWriter(record);
        writer.write("{\"QRCodeUserID\":42,\"QRCodeMsg\":\"scan me\",\"QRCodeUserName\":\"hero\","
                + "\"QRCodeUserIDMsg\":\"ID 42\",\"QRCodeServer\":\"east\"}");
        writer.close();

        ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class).setup();
        // the open count is written beside the card on a thread; show the card again once it is
        assertEquals(1, waitForJson(record, "QRCodeCount").getInt("QRCodeCount"));
        QRCodeActivity card = controller.pause().resume().get();

        assertEquals("scan me", ((TextView) card.findViewById(R.id.textViewMsg)).getText().toString());
        assertEquals("hero", ((TextView) card.findViewById(R.id.textViewName)).getText().toString());
        assertEquals("ID 42", ((TextView) card.findViewById(R.id.textViewID)).getText().toString());
        assertEquals("east", ((TextView) card.findViewById(R.id.textViewServer)).getText().toString());
    }
}

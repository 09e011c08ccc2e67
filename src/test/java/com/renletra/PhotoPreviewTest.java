package com.renletra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renletra.activity.PhotoPreviewActivity;
import com.renletra.state.AppState;
import com.renletra.view.ForumView;
import com.renletra.widget.JSKit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** A page's pictures (switchphotopreviewweb2c) in the full-screen preview, and "save to phone" from its long press. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void longPressSavesThePictureToTheMediaStore() throws Exception {
        AppState.getInstance().reset();
        FakeMediaStore store = FakeMediaStore.install(tmp.newFolder("media"));
        File picture = tmp.newFile("shot.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout board = new RelativeLayout(game);
        game.setContentView(board);
        new ForumView(tmp.newFile("forum.html").toURI().toString()).onShow(game, board, 800, 600);
        JSKit page = (JSKit) shadowOf((WebView) game.findViewById(R.id.webbroswer)).getJavascriptInterface("switchphotopreviewweb2c");
        page.tryResponse(new JSONObject().put("images", new JSONArray().put("file://" + picture.getAbsolutePath()).toString()).put("index", "0").toString());
        shadowOf(getMainLooper()).idle();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("type", 0));
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        assertEquals("1", ((TextView) preview.findViewById(R.id.position)).getText().toString());
        ViewPager pager = preview.findViewById(R.id.pager);
        ImageView image = pager.getChildAt(0).findViewById(R.id.image);
        PopupWindow menu = null;
        // press long on the picture once it shows, until the save menu comes up
        for (int i = 0; i < 500 && menu == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            if (image.getDrawable() != null) {
                long now = SystemClock.uptimeMillis();
                image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
                shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
                menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            }
        }
        assertNotNull(menu);
        menu.getContentView().findViewById(R.id.base_buttons_menu_item_1).performClick();

        assertEquals(1, store.rows.size());
        File saved = new File(store.rows.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(saved.toPath()));
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
    }

    @Test
    public void aPreviewWithoutPicturesCloses() {
        AppState.getInstance().reset();
        Robolectric.buildActivity(PhotoPreviewActivity.class, new Intent().putExtra("type", 3)).setup().destroy();
    }
}

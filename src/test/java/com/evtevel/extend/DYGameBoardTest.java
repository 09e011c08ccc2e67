package com.evtevel.extend;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renletra.FakeMediaStore;
import com.renletra.R;
import com.renletra.state.AppState;
import com.zallarix.shenwu3.GameActivity;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The engine's forum board: open at a place, data both ways between engine and page, close. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DYGameBoardTest.EngineShadow.class)
public class DYGameBoardTest {
    static final List<String> engine = new ArrayList<>();

    @Implements(Cocos2dxHelper.class)
    public static class EngineShadow {
        @Implementation
        protected static void nativeCloseDYGameBoardCallback() {
            engine.add("closed");
        }

        @Implementation
        protected static void nativeJsSendDataToPython(int id, int type, String data) {
            engine.add("fromPage " + id + " " + type + " " + data);
        }

        @Implementation
        protected static void nativeSendToJsCallback(String data) {
            engine.add("answer " + data);
        }
    }

    private GameActivity game;
    private RelativeLayout board;
    private WebView web;

    @Before
    public void openBoard() throws Exception {
        // the board keeps the game's activity in statics: start from none, as a fresh game does
        for (String name : new String[]{"forumView", "activity", "boardLayout", "containerLayout"}) {
            Field field = DYGameBoard.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        engine.clear();
        AppState.getInstance().reset();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        FrameLayout content = game.getContentLayout();
        int before = content.getChildCount();
        Cocos2dxHelper.openDYGameBoard("127.0.0.1/forum", true, 100, 50, 200, 300, false);
        shadowOf(getMainLooper()).idle();
        assertEquals(before + 1, content.getChildCount());
        board = (RelativeLayout) content.getChildAt(before);
        web = board.findViewById(R.id.webbroswer);
    }

    @Test
    public void boardOpensAtTheEnginesPlaceAndSize() {
        ViewGroup.MarginLayoutParams place = (ViewGroup.MarginLayoutParams) board.getLayoutParams();
        assertEquals(200, place.width);
        assertEquals(300, place.height);
        assertEquals(100, place.leftMargin);
        // y is measured from the bottom of the screen
        assertEquals(Cocos2dxActivity.trueScreenHeight - 300 - 50, place.topMargin);
        assertEquals("http://127.0.0.1/forum", shadowOf(web).getLastLoadedUrl());
        // with the close button the back/close bar stays up over the loaded page, which shows through it
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, board.findViewById(R.id.loading_bar).getVisibility());
        assertNull(board.findViewById(R.id.loading_bar).getBackground());
    }

    @Test
    public void engineAndPageExchangeDataThroughTheBoard() throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        Method onMessage = bridge.getClass().getMethod("onMessage", String.class);
        onMessage.invoke(bridge, "{\"data\":{\"score\":7},\"callbackId\":\"js_cb_1\"}");
        shadowOf(getMainLooper()).idle();
        Matcher fromPage = Pattern.compile("fromPage (\\d+) 2 \\{\"score\":7\\}").matcher(engine.get(0));
        assertTrue(engine.toString(), fromPage.matches());

        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/forum");
        Cocos2dxHelper.callbackToJS(Integer.parseInt(fromPage.group(1)), "{\"ok\":true}");
        shadowOf(getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\\\"responseId\\\":\\\"js_cb_1\\\"") && js.contains("\\\"ok\\\":true"));

        Cocos2dxHelper.sendParamsToDYGameBoardJS("showScore", "{\"n\":1}");
        shadowOf(getMainLooper()).idle();
        js = shadowOf(web).getLastEvaluatedJavascript();
        Matcher callbackId = Pattern.compile("java_cb_\\d+").matcher(js);
        assertTrue(js, js.contains("\\\"handlerName\\\":\\\"showScore\\\"") && callbackId.find());
        onMessage.invoke(bridge, "{\"responseId\":\"" + callbackId.group() + "\",\"responseData\":{\"seen\":1}}");
        shadowOf(getMainLooper()).idle();
        assertEquals("answer {\"seen\":1}", engine.get(1));
    }

    @Test
    public void backKeyAndCloseEndTheBoardAndTellTheEngine() {
        // the back key first walks the page's history
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/forum");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1/forum/topic");
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("http://127.0.0.1/forum", web.getUrl());
        assertTrue(board.getParent() != null);
        assertTrue(engine.isEmpty());
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, board.getParent());
        assertEquals("[closed]", engine.toString());

        Cocos2dxHelper.openDYGameBoard("127.0.0.1/forum", true, 100, 50, 200, 300, false);
        shadowOf(getMainLooper()).idle();
        Cocos2dxHelper.closeDYGameBoard();
        shadowOf(getMainLooper()).idle();
        assertEquals("[closed, closed]", engine.toString());
    }

    @Test
    public void gameHandsPermissionsAndActivityResultsToTheBoard() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FakeMediaStore.install(game.getCacheDir());
        final List<Uri[]> files = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files::add, null);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo).performClick();
        shadowOf(getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        ShadowActivity.IntentForResult take = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        shadowOf(game).receiveResult(take.intent, Activity.RESULT_OK, null);
        assertEquals(1, files.size());
        assertEquals(take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT), files.get(0)[0]);
    }
}

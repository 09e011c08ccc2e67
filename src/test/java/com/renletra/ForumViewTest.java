package com.renletra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renletra.activity.PhotoAlbumForResultActivity;
import com.renletra.activity.PhotoSelectForResultActivity;
import com.renletra.misc.SdkWebViewClient;
import com.renletra.state.AppState;
import com.renletra.view.ForumView;
import com.renletra.widget.JSKit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The forum board over the game: its JS interfaces, the engine<->page channel and the file input. */
@RunWith(RobolectricTestRunner.class)
public class ForumViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity game;
    private RelativeLayout board;
    private ForumView forum;
    private WebView web;
    private final List<Object[]> fromPage = new ArrayList<>();
    private int closed;

    @Before
    public void setUp() throws Exception {
        AppState.getInstance().reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        board = new RelativeLayout(game);
        game.setContentView(board);
        File page = tmp.newFile("forum.html");
        forum = new ForumView(page.toURI().toString());
        forum.setOnWebViewCloseCallback(() -> closed++);
        forum.setOnWebViewCallback((id, data) -> fromPage.add(new Object[]{id, data}));
        forum.onShow(game, board, 800, 600);
        web = game.findViewById(R.id.webbroswer);
        assertEquals(page.toURI().toString(), shadowOf(web).getLastLoadedUrl());
    }

    private void fromPage(String json) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");
        Method onMessage = bridge.getClass().getMethod("onMessage", String.class);
        onMessage.setAccessible(true);
        onMessage.invoke(bridge, json);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void replyBarSendsTextToThePageAndCloseAllClosesTheBoard() throws Exception {
        ShadowWebView page = shadowOf(web);
        ((JSKit) page.getJavascriptInterface("replywithparamweb2c"))
                .tryResponse("{\"disableImg\":false,\"disableAt\":true,\"isShowKeyboard\":false}");
        shadowOf(getMainLooper()).idle();
        EditText input = game.findViewById(R.id.input_tool_edit);
        assertEquals(View.VISIBLE, ((View) input.getParent().getParent()).getVisibility());
        input.setText("hello");
        game.findViewById(R.id.input_tool_send).performClick();
        for (int i = 0; i < 200 && !page.getLastLoadedUrl().startsWith("javascript:"); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("javascript:replyc2web('{\"images\":[],\"content\":\"hello\"}')", page.getLastLoadedUrl());
        assertEquals("", input.getText().toString());

        ((JSKit) page.getJavascriptInterface("closeallweb2c")).tryResponse();
        shadowOf(getMainLooper()).idle();
        assertEquals(1, closed);
        assertEquals(0, board.getChildCount());
    }

    @Test
    public void engineAndPageExchangeData() throws Exception {
        fromPage("{\"data\":{\"score\":7},\"callbackId\":\"js_cb_1\"}");
        assertEquals(1, fromPage.size());
        int id = (Integer) fromPage.get(0)[0];
        assertEquals(7, ((JSONObject) fromPage.get(0)[1]).getInt("score"));

        // the page has loaded: the bridge script goes in, then waiting messages go out
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///forum.html");
        SdkWebViewClient.callbackToJS(game, id, new JSONObject("{\"ok\":true}"));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith("WebViewJavascriptBridge._handleMessageFromJava("));
        assertTrue(js, js.contains("\\\"responseId\\\":\\\"js_cb_1\\\"") && js.contains("\\\"ok\\\":true"));

        final List<Object> answers = new ArrayList<>();
        SdkWebViewClient.sendParamsToJS("showScore", new JSONObject("{\"n\":1}"), (data, callback) -> answers.add(data));
        js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("\\\"handlerName\\\":\\\"showScore\\\""));
        Matcher callbackId = Pattern.compile("java_cb_\\d+").matcher(js);
        assertTrue(js, callbackId.find());
        fromPage("{\"responseId\":\"" + callbackId.group() + "\",\"responseData\":\"done\"}");
        assertEquals(1, answers.size());
        assertEquals("done", answers.get(0));
    }

    @Test
    public void fileInputGetsThePickedPictureFile() throws Exception {
        FakeMediaStore store = FakeMediaStore.install(tmp.getRoot());
        File picture = tmp.newFile("picked.png");
        long id = store.add(picture, "10", "Camera", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Pick";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_PICK).setType("image/*"), gallery);

        final List<Uri[]> files = new ArrayList<>();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files::add, null);
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.photo_select).performClick();
        shadowOf(getMainLooper()).idle();

        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
        forum.onActResultWebView(ForumView.FILE_CHOOSE_RESULT_CODE, Activity.RESULT_OK, new Intent().setData(row));
        assertEquals(1, files.size());
        assertEquals(Uri.fromFile(picture), files.get(0)[0]);
    }
    @Test
    public void photoSelectRepliesWithTheChosenPictures() throws Exception {
        FakeMediaStore store = FakeMediaStore.install(tmp.newFolder("media"));
        File picture = tmp.newFile("chosen.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        store.add(picture, "10", "Camera", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        ((JSKit) shadowOf(web).getJavascriptInterface("photoselectweb2c")).tryResponse("{\"maxSelectNum\":3,\"isEditMode\":0}");
        shadowOf(getMainLooper()).idle();
        ShadowActivity.IntentForResult toAlbum = shadowOf(game).getNextStartedActivityForResult();
        ActivityController<PhotoAlbumForResultActivity> album = Robolectric.buildActivity(PhotoAlbumForResultActivity.class, toAlbum.intent).setup();
        ListView list = album.get().findViewById(R.id.album_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.cover).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(album.get()).getNextStartedActivityForResult();
        PhotoSelectForResultActivity select = Robolectric.buildActivity(PhotoSelectForResultActivity.class, toSelect.intent).setup().get();
        GridView grid = select.findViewById(R.id.photo_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkbox_select_item).performClick();
        select.findViewById(R.id.select_send).performClick();

        // the results travel back: select -> album -> game, which hands its results to the board
        shadowOf(album.get()).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), null);
        assertTrue(album.get().isFinishing());
        forum.onActResultWebView(toAlbum.requestCode, shadowOf(album.get()).getResultCode(), null);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        JSONObject reply = new JSONObject(js.substring("replyc2web('".length(), js.length() - 2));
        assertEquals(1, reply.getJSONArray("images").length());
        assertTrue(reply.getJSONArray("images").getString(0).length() > 0);
    }
    @Test
    public void newSwitchLoadsWebPagesOnlyAndShowsTheHeadBarAsAsked() throws Exception {
        JSKit newSwitch = (JSKit) shadowOf(web).getJavascriptInterface("newswitchweb2c");
        newSwitch.tryResponse("{\"url\":\"file:///etc/hosts\",\"showNavbar\":true}");
        shadowOf(getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("forum.html"));
        newSwitch.tryResponse("{\"url\":\"http://127.0.0.1:1/next\",\"showNavbar\":true}");
        shadowOf(getMainLooper()).idle();
        assertEquals("http://127.0.0.1:1/next", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, game.findViewById(R.id.page_head_bar).getVisibility());
    }
    private GridView shownGrid(int panelChild) {
        ViewGroup panel = game.findViewById(R.id.input_tool_panel);
        ViewPager pager = panel.getChildAt(panelChild).findViewById(R.id.content);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (grid.getLeft() == pager.getScrollX() && grid.getChildCount() > 0) {
                return grid;
            }
        }
        throw new AssertionError("no page shown");
    }

    @Test
    public void emojiPickedFromTheToolPagerIsSentAsItsCode() throws Exception {
        ((JSKit) shadowOf(web).getJavascriptInterface("replyweb2c")).tryResponse("{\"disableImg\":true}");
        shadowOf(getMainLooper()).idle();
        game.findViewById(R.id.input_tool_more).performClick();
        shadowOf(getMainLooper()).idle();
        GridView tools = shownGrid(0);
        tools.performItemClick(tools.getChildAt(0), 0, 0);   // faces
        shadowOf(getMainLooper()).idle();
        GridView faces = shownGrid(1);
        faces.performItemClick(faces.getChildAt(0), 0, 0);   // the first emoji
        EditText input = game.findViewById(R.id.input_tool_edit);
        assertEquals("@!#1&1001#!@", input.getText().toString());
        assertEquals(1, input.getText().getSpans(0, input.length(), ImageSpan.class).length);
        game.findViewById(R.id.input_tool_send).performClick();
        for (int i = 0; i < 200 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:"); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("javascript:replyc2web('{\"images\":[],\"content\":\"@!#1&1001#!@\"}')", shadowOf(web).getLastLoadedUrl());
    }
    @Test
    public void loadErrorOffersRetryAndBackKeyClosesTheBoard() throws Exception {
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", page);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, game.findViewById(R.id.rl_refresh).getVisibility());
        game.findViewById(R.id.tv_refresh).performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        assertTrue(forum.onBackKeyDown());
        assertEquals(1, closed);
        assertEquals(0, board.getChildCount());
    }
}

package com.renletra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.activity.PhotoAlbumForResultActivity;
import com.renletra.activity.PhotoPreviewActivity;
import com.renletra.activity.PhotoPreviewForResultActivity;
import com.renletra.activity.PhotoSelectForResultActivity;
import com.renletra.misc.BitmapCompressor;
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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The forum board over the game: its JS interfaces, the engine<->page channel and the file input. */
@RunWith(RobolectricTestRunner.class)
public class ForumViewTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private Activity game;
    private RelativeLayout board;
    private ForumView forum;
    private WebView web;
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
        forum.onShow(game, board, 800, 600);
        web = game.findViewById(R.id.webbroswer);
        assertEquals(page.toURI().toString(), shadowOf(web).getLastLoadedUrl());
    }

    private void js(String name, String json) {
        ((JSKit) shadowOf(web).getJavascriptInterface(name)).tryResponse(json);
        shadowOf(getMainLooper()).idle();
    }

    private void waitForReply() throws Exception {
        for (int i = 0; i < 200 && !shadowOf(web).getLastLoadedUrl().startsWith("javascript:"); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Picks the first picture of the album list's first album; answers with the album's result code. */
    private int pickFirstPicture(ShadowActivity.IntentForResult toAlbum, boolean throughPreview) {
        ActivityController<PhotoAlbumForResultActivity> album = Robolectric.buildActivity(PhotoAlbumForResultActivity.class, toAlbum.intent).setup();
        ListView list = album.get().findViewById(R.id.album_list);
        list.getAdapter().getView(1, null, list).findViewById(R.id.cover).performClick();
        ShadowActivity.IntentForResult toSelect = shadowOf(album.get()).getNextStartedActivityForResult();
        PhotoSelectForResultActivity select = Robolectric.buildActivity(PhotoSelectForResultActivity.class, toSelect.intent).setup().get();
        GridView grid = select.findViewById(R.id.photo_grid);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.checkbox_select_item).performClick();
        if (throughPreview) {
            select.findViewById(R.id.select_preview).performClick();
            ShadowActivity.IntentForResult toPreview = shadowOf(select).getNextStartedActivityForResult();
            PhotoPreviewForResultActivity preview = Robolectric.buildActivity(PhotoPreviewForResultActivity.class, toPreview.intent).setup().get();
            preview.findViewById(R.id.btn_send).performClick();
            shadowOf(select).receiveResult(toPreview.intent, shadowOf(preview).getResultCode(), null);
        } else {
            select.findViewById(R.id.select_send).performClick();
        }
        // the results travel back: select -> album -> game, which hands its results to the board
        shadowOf(album.get()).receiveResult(toSelect.intent, shadowOf(select).getResultCode(), null);
        assertTrue(album.get().isFinishing());
        return shadowOf(album.get()).getResultCode();
    }

    @Test
    public void replyBarSendsTextToThePageAndCloseAllClosesTheBoard() throws Exception {
        js("replywithparamweb2c", "{\"disableImg\":false,\"disableAt\":true,\"isShowKeyboard\":false}");
        EditText input = game.findViewById(R.id.input_tool_edit);
        assertEquals(View.VISIBLE, ((View) input.getParent().getParent()).getVisibility());
        input.setText("hello");
        game.findViewById(R.id.input_tool_send).performClick();
        waitForReply();
        assertEquals("javascript:replyc2web('{\"images\":[],\"content\":\"hello\"}')", shadowOf(web).getLastLoadedUrl());
        assertEquals("", input.getText().toString());

        js("closeallweb2c", null);
        assertEquals(1, closed);
        assertEquals(0, board.getChildCount());
    }

    @Test
    public void hideNamesHideKeyboardPanelOrBarAndCloseCurrentGoesBack() {
        View bar = (View) game.findViewById(R.id.input_tool_edit).getParent().getParent();
        View panel = game.findViewById(R.id.input_tool_panel);
        ShadowInputMethodManager keyboard = shadowOf((InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE));
        String show = "{\"disableImg\":false,\"disableAt\":false,\"isShowKeyboard\":true}";
        js("replywithparamweb2c", show);
        assertTrue(keyboard.isSoftInputVisible());
        js("hidesoftinputweb2c", null);
        assertFalse(keyboard.isSoftInputVisible());
        game.findViewById(R.id.input_tool_more).performClick();
        js("hidefunctionviewweb2c", null);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());

        game.findViewById(R.id.input_tool_more).performClick();
        js("replywithparamweb2c", show);
        js("hideinputandtoolsweb2c", null);
        assertFalse(keyboard.isSoftInputVisible());
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, bar.getVisibility());
        js("hideinputandsoftsweb2c", null);
        assertEquals(View.GONE, bar.getVisibility());
        js("replyweb2c", "{\"disableImg\":true}");
        assertEquals(View.VISIBLE, bar.getVisibility());
        js("dissmisstoolweb2c", null);
        assertEquals(View.GONE, bar.getVisibility());

        shadowOf(web).pushEntryToHistory("http://127.0.0.1:1/first");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:1/next");
        js("closecurrentweb2c", null);
        assertEquals("http://127.0.0.1:1/first", web.getUrl());
        assertEquals(0, closed);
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
        assertEquals(Uri.fromFile(picture), files.get(0)[0]);
    }

    @Test
    public void photoSelectRepliesWithThePicturesChosenInThePreview() throws Exception {
        FakeMediaStore store = FakeMediaStore.install(tmp.newFolder("media"));
        store.add(picture("chosen.png"), "10", "Camera", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        js("photoselectweb2c", "{\"maxSelectNum\":3,\"isEditMode\":0}");
        ShadowActivity.IntentForResult toAlbum = shadowOf(game).getNextStartedActivityForResult();
        forum.onActResultWebView(toAlbum.requestCode, pickFirstPicture(toAlbum, true), null);
        String js = shadowOf(web).getLastEvaluatedJavascript();
        JSONObject reply = new JSONObject(js.substring("replyc2web('".length(), js.length() - 2));
        assertEquals(1, reply.getJSONArray("images").length());
        assertTrue(reply.getJSONArray("images").getString(0).length() > 0);
    }

    private File picture(String name) throws Exception {
        File picture = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return picture;
    }

    @Test
    public void aPictureWithoutAFilePathIsStillDecodedForTheReply() throws Exception {
        assertEquals(8, BitmapCompressor.decodeBitmapFromUri(game, Uri.fromFile(picture("no_path.png")), null).getWidth());
    }

    @Test
    public void replyBarPhotosComeFromCameraOrAlbumArePreviewedAndSent() throws Exception {
        FakeMediaStore store = FakeMediaStore.install(tmp.newFolder("media"));
        store.add(picture("album.png"), "10", "Camera", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        js("replyweb2c", "{\"disableImg\":false}");
        game.findViewById(R.id.input_tool_more).performClick();
        shadowOf(getMainLooper()).idle();
        GridView tools = shownGrid(0);
        tools.performItemClick(tools.getChildAt(0), 0, 0);   // photos
        Gallery strip = ((ViewGroup) game.findViewById(R.id.input_tool_panel)).getChildAt(2).findViewById(R.id.content);
        assertEquals(1, strip.getAdapter().getCount());      // the "+" slot only

        // "+" -> take a photo, twice: the camera fills the media store row the menu made; each shot is its own
        for (int shot = 1; shot <= 2; shot++) {
            strip.performItemClick(null, shot - 1, shot - 1);
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.base_buttons_menu_item_1).performClick();
            ShadowActivity.IntentForResult take = shadowOf(game).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
            Files.copy(picture("shot" + shot + ".png").toPath(), new File(store.rows.get(shot).getAsString(MediaStore.Images.Media.DATA)).toPath());
            forum.onActResultWebView(take.requestCode, Activity.RESULT_OK, null);
            assertEquals(shot + 1, strip.getAdapter().getCount());
        }

        // "+" -> pick from the album
        strip.performItemClick(null, 2, 2);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.base_buttons_menu_item_2).performClick();
        ShadowActivity.IntentForResult toAlbum = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ForumView.FILE_CHOOSE_INNER_CODE, toAlbum.requestCode);
        forum.onActResultWebView(toAlbum.requestCode, pickFirstPicture(toAlbum, false), null);
        assertEquals(4, strip.getAdapter().getCount());

        // a photo of the strip opens the preview of the chosen photos
        while (shadowOf(game).getNextStartedActivity() != null) ;
        strip.performItemClick(null, 1, 1);
        Intent toPreview = shadowOf(game).getNextStartedActivity();
        assertEquals(2, toPreview.getIntExtra("type", 0));
        PhotoPreviewActivity preview = Robolectric.buildActivity(PhotoPreviewActivity.class, toPreview).setup().get();
        assertEquals(3, ((ViewPager) preview.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("2", ((TextView) preview.findViewById(R.id.position)).getText().toString());

        game.findViewById(R.id.input_tool_send).performClick();
        waitForReply();
        String js = shadowOf(web).getLastLoadedUrl();
        JSONObject reply = new JSONObject(js.substring("javascript:replyc2web('".length(), js.length() - 2));
        assertEquals(3, reply.getJSONArray("images").length());
        assertEquals(1, strip.getAdapter().getCount());
    }

    @Test
    public void newSwitchLoadsWebPagesOnlyAndShowsTheHeadBarAsAsked() throws Exception {
        js("newswitchweb2c", "{\"url\":\"file:///etc/hosts\",\"showNavbar\":true}");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("forum.html"));
        js("newswitchweb2c", "{\"url\":\"http://127.0.0.1:1/next\",\"showNavbar\":true}");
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
        js("replyweb2c", "{\"disableImg\":true}");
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
        waitForReply();
        assertEquals("javascript:replyc2web('{\"images\":[],\"content\":\"@!#1&1001#!@\"}')", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void loadingBarHidesOnceLoadedAndAfterAnErrorOffersRetryAndClose() throws Exception {
        String page = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, page, null);
        assertEquals(View.VISIBLE, game.findViewById(R.id.loading_progressbar).getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, game.findViewById(R.id.loading_bar).getVisibility());

        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", page);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("about:blank", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, game.findViewById(R.id.loading_bar).getVisibility());
        assertEquals(View.VISIBLE, game.findViewById(R.id.rl_refresh).getVisibility());
        game.findViewById(R.id.tv_refresh).performClick();
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        game.findViewById(R.id.loading_close).performClick();
        assertEquals(1, closed);
        assertEquals(0, board.getChildCount());
    }
}

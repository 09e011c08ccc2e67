package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.zallarix.shenwu3.GameActivity;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.Cocos2dxHelper;
import org.evtevel.lib.EngineShadow;
import org.evtevel.lib.R;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** A page in the in-app browser asks for a file with alert("android-file;Title"), alerts and confirms. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class BrowserFileChooserTest {
    private GameActivity game;
    private File picked;
    private boolean confirmed;

    @Before
    public void startGame() throws Exception {
        EngineShadow.calls.clear();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        picked = new File(game.getCacheDir(), "photo.png");
        new FileOutputStream(picked).close();
    }

    private JsResult result() {
        return new JsResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                confirmed = true;
            }
        });
    }

    private void askForFile(Activity host, WebView web) {
        shadowOf(web).getWebChromeClient().onJsAlert(web, "https://example.com/form", "android-file;Pick a photo", result());
        assertTrue(confirmed);
        ShadowActivity.IntentForResult chooser = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Cocos2dxActivity.REQUEST_CODE_FILECHOOSER, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals("Pick a photo", chooser.intent.getStringExtra(Intent.EXTRA_TITLE));
        shadowOf(host).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:androidFileChosen(" + JSONObject.quote(picked.getPath()) + ")", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fullScreenBrowserHandsThePickedFileToThePageAndReportsClose() throws Exception {
        Cocos2dxHelper.openUrlInApp("https://example.com/form", 0, 0, true, true, -1, true, false, false); // FPS not given
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(game).getNextStartedActivity();
        DYWebBrowserActivity browser = Robolectric.buildActivity(DYWebBrowserActivity.class, started).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.webshow);
        assertEquals("https://example.com/form", shadowOf(web).getLastLoadedUrl());
        askForFile(browser, web);

        browser.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(browser.isFinishing());
        assertEquals("[browser closed 60]", EngineShadow.calls.toString());
    }

    @Test
    public void sizedBrowserGetsThePickThroughTheGameActivity() throws Exception {
        Cocos2dxHelper.openUrlInApp("https://example.com/form", 400, 300, false, true, -1, false, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        DYWebBrowserDialog dialog = (DYWebBrowserDialog) ShadowDialog.getLatestDialog();
        askForFile(game, (WebView) dialog.findViewById(R.id.webshow));
    }

    @Test
    public void pageAlertsAndConfirmsAnswerThroughDialogs() {
        Cocos2dxHelper.openUrlInApp("https://example.com/form", 0, 0, true, true, -1, true, false, false); // FPS not given
        shadowOf(Looper.getMainLooper()).idle();
        DYWebBrowserActivity browser = Robolectric.buildActivity(DYWebBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        WebView web = (WebView) browser.findViewById(R.id.webshow);
        JsResult alert = result();
        shadowOf(web).getWebChromeClient().onJsAlert(web, "https://example.com/form?id=3", "Saved", alert);
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("https://example.com", shadowOf(shown).getTitle().toString());
        assertEquals("Saved", shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed && alert.getResult());

        JsResult confirm = result();
        shadowOf(web).getWebChromeClient().onJsConfirm(web, "https://example.com/form", "Delete?", confirm);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(confirm).wasCancelled());

        // The sized browser asks with the AppCompat dialog.
        Cocos2dxHelper.openUrlInApp("https://example.com/form", 400, 300, false, true, -1, false, false, true);
        shadowOf(Looper.getMainLooper()).idle();
        web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.webshow);
        confirmed = false;
        confirm = result();
        shadowOf(web).getWebChromeClient().onJsConfirm(web, "https://example.com/form", "Delete?", confirm);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(confirmed && confirm.getResult());
    }
}

package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.evtevel.extend.DYWebBrowserActivity;
import com.evtevel.extend.DYWebBrowserDialog;
import com.evtevel.extend.FriendsWebViewClient;
import com.renletra.misc.WVJBWebViewClient;
import com.zallarix.lib.showlargeimage.demo.BrowserLargeImageActivity;
import com.zallarix.lib.showlargeimage.showimage.ImageInfo;
import com.zallarix.shenwu3.ExitTrap;
import com.zallarix.shenwu3.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The engine's UI bridge through UiMessageHandler, entered at Cocos2dxHelper's statics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineDialogsTest {
    private GameActivity activity;

    @Before
    public void startGame() {
        EngineShadow.calls.clear();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showDialogShowsTitleAndMessageAndExitVariantFinishes() {
        Cocos2dxHelper.showDialog("Notice", "Server busy");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        assertEquals("Server busy", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());

        Cocos2dxHelper.showDialogAndExit("Error", "Data damaged");
        idle();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Data damaged", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void alertViewReportsTheClickedButtonIndexOnTheGlThread() throws Exception {
        Cocos2dxHelper.showAlertView("Update", "A new version is out", new String[] {"Now", "Later", "Never"}, true);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        EngineShadow.flushGlThread();
        assertEquals("[alertViewOnClick 2]", EngineShadow.calls.toString());
    }

    @Test
    public void alertDialogClosesByTagAndExitButtonEndsTheProcess() {
        Cocos2dxHelper.showAlertDialog("Maintenance", "Back soon", new String[] {"Exit", "Wait"}, new int[] {0, 4}, false, "maint");
        idle();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Cocos2dxHelper.closeAlertDialog("maint");
        idle();
        assertFalse(dialog.isShowing());

        Cocos2dxHelper.showAlertDialog("Maintenance", "Back soon", new String[] {"Exit"}, new int[] {0}, false, "");
        idle();
        final android.support.v7.app.AlertDialog exitDialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(Integer.valueOf(0), ExitTrap.run(() -> {
            exitDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
        }));
    }

    @Test
    public void openUrlStartsTheBrowserAndOpenSettingReportsTheReturn() {
        Cocos2dxHelper.openURL("https://example.com/news");
        idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/news"), view.getData());

        Cocos2dxHelper.openSetting(0);
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("[permissionManage]", EngineShadow.calls.toString());
    }

    @Test
    public void openUrlInAppOpensTheFullScreenBrowserWithItsExtrasOrTheSizedDialog() {
        Cocos2dxHelper.openUrlInApp("https://example.com/help", 0, 0, true, false, 30, true, true, false);
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(DYWebBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://example.com/help", browser.getStringExtra("url"));
        assertTrue(browser.getBooleanExtra("navBarOn", false));
        assertFalse(browser.getBooleanExtra("toolBarOn", true));
        assertEquals(30, browser.getIntExtra("origFPS", 0));
        assertTrue(browser.getBooleanExtra("hideCloseBtn", false));
        assertFalse(browser.getBooleanExtra("useCache", true));

        Cocos2dxHelper.openUrlInApp("https://example.com/help", 400, 300, false, true, -1, false, false, true);
        idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DYWebBrowserDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void embeddedWebViewOpensAtTheEngineRectMovesAndCloses() {
        Cocos2dxHelper.openWebView("https://example.com/friends", 10, 20, 300, 200, 0, 0, 0, 255, true, false, false, false);
        idle();
        RelativeLayout overlay = activity.getOverlayLayout();
        int screenHeight = overlay.getHeight();
        assertTrue(screenHeight > 0);
        WebView web = null;
        for (int i = 0; i < overlay.getChildCount(); i++) {
            View v = overlay.getChildAt(i);
            if (v instanceof WebView) web = (WebView) v;
        }
        assertTrue(shadowOf(web).getWebViewClient() instanceof FriendsWebViewClient);
        assertEquals("https://example.com/friends", shadowOf(web).getLastLoadedUrl());
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
        // posY counts from the bottom.
        assertEquals(10, lp.leftMargin);
        assertEquals(screenHeight - 200 - 20, lp.topMargin);
        assertEquals(300, lp.width);

        Cocos2dxHelper.changeWebViewRect(50, 60, 100, 80);
        idle();
        lp = (RelativeLayout.LayoutParams) web.getLayoutParams();
        assertEquals(50, lp.leftMargin);
        assertEquals(screenHeight - 80 - 60, lp.topMargin);
        assertEquals(80, lp.height);

        Cocos2dxHelper.closeWebView();
        idle();
        assertEquals(-1, overlay.indexOfChild(web));
        assertNull(FriendsWebViewClient.callbacks);
    }

    @Test
    public void embeddedWebViewBridgesThePageAndTheEngine() throws Exception {
        String url = "https://example.com/friends";
        Cocos2dxHelper.openWebView(url, 0, 0, 300, 200, 0, 0, 0, 255, false, false, false, false);
        idle();
        WebView web = (WebView) activity.getOverlayLayout().getChildAt(activity.getOverlayLayout().getChildCount() - 1);
        FriendsWebViewClient client = (FriendsWebViewClient) shadowOf(web).getWebViewClient();
        // The engine's call waits for the page; the load's first error goes to the engine.
        Cocos2dxHelper.sendParamsToJS("showScore", "{\"n\":1}");
        idle();
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, -2, "offline", url);
        client.onPageFinished(web, url);
        String sent = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("showScore") && sent.contains("java_cb_1"));

        WVJBWebViewClient.BridgeInterface page = (WVJBWebViewClient.BridgeInterface) shadowOf(web).getJavascriptInterface("WVJBInterface");
        page.onMessage("{\"responseId\":\"java_cb_1\",\"responseData\":{\"ok\":1}}");
        page.onMessage("{\"callbackId\":\"js_cb_1\",\"data\":{\"type\":\"share\"}}");
        idle();
        int id = FriendsWebViewClient.callbackId - 1;
        assertEquals("[pageFinished false -2 offline url: " + url + ", sendToJs {\"ok\":1}, jsToEngine " + id + " 2 {\"type\":\"share\"}]",
                EngineShadow.calls.toString());
        Cocos2dxHelper.callbackToJS(id, "{\"gold\":5}");
        idle();
        sent = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("js_cb_1") && sent.contains("gold"));

        // "imgview" opens the large-image viewer at the page's index.
        page.onMessage("{\"callbackId\":\"js_cb_2\",\"data\":{\"func\":\"imgview\",\"data\":{\"now\":1,\"imgs\":[\"https://example.com/a.png\",\"https://example.com/b.png\"]}}}");
        idle();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserLargeImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals("https://example.com/b.png", ((ImageInfo) ((List<?>) viewer.getSerializableExtra("urls")).get(1)).url);

        // The next load starts clean and reports success.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals("pageFinished true 0 Success", EngineShadow.calls.get(EngineShadow.calls.size() - 1));
        Cocos2dxHelper.closeWebView();
        idle();
    }
}

package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.zallarix.lib.showlargeimage.demo.BrowserLargeImageActivity;
import com.zallarix.lib.showlargeimage.showimage.OnImageInfo;
import com.zallarix.shenwu3.GameActivity;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The web page's "imgview" message opens the large-image viewer at the image it names. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewBridgeTest {

    @Test
    @SuppressWarnings("unchecked")
    public void imgviewFromThePageOpensTheViewer() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Cocos2dxHelper.openWebView("https://example.com/friends", 0, 0, 300, 200, 0, 0, 0, 255, false, false, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) game.getOverlayLayout().getChildAt(game.getOverlayLayout().getChildCount() - 1);
        Object bridge = shadowOf(web).getJavascriptInterface("WVJBInterface");

        bridge.getClass().getMethod("onMessage", String.class).invoke(bridge,
                "{\"callbackId\":\"cb1\",\"data\":{\"func\":\"imgview\",\"data\":{\"now\":1,\"imgs\":[\"/a.png\",\"http://127.0.0.1/b.png\"]}}}");
        shadowOf(Looper.getMainLooper()).idle();

        Intent viewer = shadowOf(game).getNextStartedActivity();
        assertEquals(BrowserLargeImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        ArrayList<OnImageInfo> images = (ArrayList<OnImageInfo>) viewer.getSerializableExtra("urls");
        assertEquals(2, images.size());
        assertEquals("/a.png", images.get(0).getOriginalImageUrl());
        assertEquals("http://127.0.0.1/b.png", images.get(1).getOriginalImageUrl());
    }
}

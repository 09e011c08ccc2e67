package com.renletra;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;

import com.renletra.activity.ActivitySwitcher;
import com.renletra.activity.WithInputToolWebActivity;
import com.renletra.state.AppState;
import com.renletra.widget.JSKit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** The forum page as an activity of its own: the reply bar and the page's data to the callback. */
@RunWith(RobolectricTestRunner.class)
public class WithInputToolWebActivityTest {
    @Test
    public void replyBarSendsTextAndPageDataReachesTheCallback() throws Exception {
        AppState.getInstance().reset();
        final List<Object> fromPage = new ArrayList<>();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        ActivitySwitcher.switchToWithInputWebActivity(game, "file:///android_asset/forum.html", (id, data) -> fromPage.add(data));
        WithInputToolWebActivity web = Robolectric.buildActivity(WithInputToolWebActivity.class,
                shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowWebView page = shadowOf((WebView) web.findViewById(R.id.webbroswer));
        assertEquals("file:///android_asset/forum.html", page.getLastLoadedUrl());

        ((JSKit) page.getJavascriptInterface("replyweb2c")).tryResponse("{\"disableImg\":true}");
        shadowOf(getMainLooper()).idle();
        EditText input = web.findViewById(R.id.input_tool_edit);
        input.setText("it's me");
        web.findViewById(R.id.input_tool_send).performClick();
        for (int i = 0; i < 200 && !page.getLastLoadedUrl().startsWith("javascript:"); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("javascript:replyc2web('{\"images\":[],\"content\":\"it\\'s me\"}')", page.getLastLoadedUrl());

        Object bridge = page.getJavascriptInterface("WVJBInterface");
        Method onMessage = bridge.getClass().getMethod("onMessage", String.class);
        onMessage.setAccessible(true);
        onMessage.invoke(bridge, "{\"data\":\"hello engine\"}");
        shadowOf(getMainLooper()).idle();
        assertEquals("hello engine", fromPage.get(0));
    }
}

package com.zallarix.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;

/** Mail, SMS, system and DY share plugins from the engine's side, through to ShareWrapper's natives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Host.class, EngineShadows.Helper.class, EngineShadows.Share.class})
public class ShareTest {
    private Activity activity;

    @Before
    public void setUp() {
        EngineShadows.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // FileProvider keeps the paths it read for an authority; each test has a new data dir
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<Object, Object>());
        PluginWrapper.setActivity(activity);
    }

    private static Hashtable<String, String> map(String... kv) {
        Hashtable<String, String> t = new Hashtable<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            t.put(kv[i], kv[i + 1]);
        }
        return t;
    }

    private ShadowActivity.IntentForResult share(String plugin, String... params) {
        InterfaceShare share = (InterfaceShare) PluginWrapper.initPlugin(plugin);
        assertEquals(4, PluginWrapper.getPluginType(share));
        share.share(map(params));
        EngineShadows.idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void mailOpensTheMailAppAndReportsItsResult() throws Exception {
        ShadowActivity.IntentForResult mail = share("com/zallarix/plugin/MailShare", "receivers", "a@x.org;b@x.org", "subject", "Hi", "body", "text");
        assertEquals(10000, mail.requestCode);
        assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
        assertArrayEquals(new String[]{"a@x.org", "b@x.org"}, mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("message/rfc822", mail.intent.getType());
        PluginWrapper.onActivityResult(10000, Activity.RESULT_OK, null);
        PluginWrapper.onActivityResult(10000, Activity.RESULT_CANCELED, null);
        assertEquals("[share:com/zallarix/plugin/MailShare,0,share success, share:com/zallarix/plugin/MailShare,2,share cancel]", EngineShadows.calls.toString());
    }

    @Test
    public void mailWithAnImageAttachesItThroughTheFileProvider() throws Exception {
        Cocos2dxHelper.sResourcePath = activity.getFilesDir() + "/";
        new File(activity.getFilesDir(), "shot.png").createNewFile();
        ShadowActivity.IntentForResult mail = share("com/zallarix/plugin/MailShare", "receivers", "a@x.org", "image", "shot.png", "imageType", "image/png");
        assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
        assertEquals("content://com.zallarix.shenwu3.fileprovider/files/shot.png", String.valueOf(mail.intent.getParcelableExtra(Intent.EXTRA_STREAM)));
    }

    @Test
    public void smsOpensTheMessageAppAndReportsItsResult() throws Exception {
        ShadowActivity.IntentForResult sms = share("com/zallarix/plugin/MsgShare", "receivers", "10086", "body", "join me");
        assertEquals(10001, sms.requestCode);
        assertEquals("smsto:10086", sms.intent.getDataString());
        assertEquals("join me", sms.intent.getStringExtra("sms_body"));
        PluginWrapper.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertEquals("share:com/zallarix/plugin/MsgShare,2,share cancel", EngineShadows.await("share:"));
    }

    @Test
    public void systemShareOffersTheTextWithItsLink() throws Exception {
        ShadowActivity.IntentForResult chooser = share("com/zallarix/plugin/ShareSysActivity", "shareText", "Come play ", "webLink", "http://x.org/a");
        assertEquals(2007, chooser.requestCode);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Come play http://x.org/a", send.getStringExtra(Intent.EXTRA_TEXT));
        PluginWrapper.onActivityResult(2007, Activity.RESULT_OK, null);
        assertEquals("share:com/zallarix/plugin/ShareSysActivity,0,share success", EngineShadows.await("share:"));
    }

    @Test
    public void systemShareSendsAnImageThroughTheFileProvider() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        image.createNewFile();
        Intent send = share("com/zallarix/plugin/ShareSysActivity", "imagePath", image.getPath(), "shareText", "look").intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals("content://com.zallarix.shenwu3.fileprovider/cache/shot.png", String.valueOf(send.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    @Test
    public void dyModuleMiscWithoutTypeReportsAnError() throws Exception {
        ((InterfaceShare) PluginWrapper.initPlugin("com.zallarix.plugin.ShareDYModule")).doMiscFunc(new Hashtable<String, String>());
        assertEquals("misc:com/zallarix/plugin/ShareDYModule,1,{errMsg=empty valid type, videoPath=}", EngineShadows.await("misc:"));
    }
}

package com.zallarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.share.widget.GameRequestDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;

/** ShareFacebook from the engine's side: sign-in, share, misc, profile, friends, invites and inbound requests. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Host.class, EngineShadows.Helper.class, EngineShadows.Share.class, EngineShadows.Facebook.class})
public class FacebookTest {
    private InterfaceShare facebook;

    /** The Graph request as sent: only the timeout it is given is kept. */
    @Implements(GraphRequest.class)
    public static class SentGraphRequest {
        static int timeoutMillis = -1;

        @Implementation
        protected void executeAsync(int timeout) {
            timeoutMillis = timeout;
        }
    }

    @Before
    public void setUp() {
        EngineShadows.calls.clear();
        Bundle appLink = new Bundle();
        appLink.putString("target_url", "https://game.example/open?room=3");
        Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/appcenter?request_ids=11,22")).putExtra("al_applink_data", appLink);
        Activity activity = Robolectric.buildActivity(Activity.class, launch).setup().get();
        PluginWrapper.setActivity(activity);
        PluginWrapper.onCreate(null);
        facebook = (InterfaceShare) PluginWrapper.initPlugin("com/zallarix/plugin/ShareFacebook");
    }

    @After
    public void tearDown() {
        AccessToken.setCurrentAccessToken(null);
        GameRequestDialog.setAnswer(null);
        GraphRequest.setAnswer("/me", null);
        GraphRequest.setAnswer("/me/friends", null);
    }

    /** The test's own call: user 42 is signed in to Facebook. */
    private static void signIn() {
        AccessToken.setCurrentAccessToken(new AccessToken("t42", "42", Collections.singleton("user_friends"), System.currentTimeMillis() + 3600000));
    }

    private static Hashtable<String, String> map(String... kv) {
        Hashtable<String, String> t = new Hashtable<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            t.put(kv[i], kv[i + 1]);
        }
        return t;
    }

    @Test
    public void inboundRequestIdsAndAppLinkReachTheEngineAtStart() {
        assertEquals("[acceptRequests:[11, 22], openUrl:,https://game.example/open?room=3]", EngineShadows.calls.toString());
    }

    @Test
    public void loginIsCancelledUnlessSignedInAndItsTokenIsCachedForAuthorWithUserId() throws Exception {
        facebook.login(map("behaviorType", "0"));
        assertEquals("login:com/zallarix/plugin/ShareFacebook,2,{errorMsg=Cancel, userId=}", EngineShadows.await("login:"));

        EngineShadows.calls.clear();
        signIn();
        facebook.login(map());
        assertEquals("login:com/zallarix/plugin/ShareFacebook,0,{errorMsg=Success, userId=42}", EngineShadows.await("login:"));
        facebook.logout();
        assertEquals(null, AccessToken.getCurrentAccessToken());

        facebook.doMiscFunc(map("type", "authorWithUserId", "userId", "42"));
        assertEquals("misc:com/zallarix/plugin/ShareFacebook,0,{errorMsg=success!}", EngineShadows.await("misc:"));
        assertEquals("42", AccessToken.getCurrentAccessToken().getUserId());

        EngineShadows.calls.clear();
        facebook.doMiscFunc(map("type", "logoutWithUserId", "userId", "42"));
        facebook.doMiscFunc(map("type", "authorWithUserId", "userId", "42"));
        EngineShadows.idle();
        assertEquals("[misc:com/zallarix/plugin/ShareFacebook,0,{}, misc:com/zallarix/plugin/ShareFacebook,1,{errorMsg=faild!}]", EngineShadows.calls.toString());
    }

    @Test
    public void logoutWithoutUserIdClearsEveryCachedToken() throws Exception {
        signIn();
        facebook.login(map());
        EngineShadows.await("login:");
        facebook.logout();
        EngineShadows.calls.clear();
        facebook.doMiscFunc(map("type", "logoutWithUserId"));
        facebook.doMiscFunc(map("type", "authorWithUserId", "userId", "42"));
        EngineShadows.idle();
        assertEquals("[misc:com/zallarix/plugin/ShareFacebook,0,{}, misc:com/zallarix/plugin/ShareFacebook,1,{errorMsg=faild!}]", EngineShadows.calls.toString());
    }

    @Test
    public void fbAppInstalledFollowsThePackageManager() throws Exception {
        facebook.doMiscFunc(map("type", "isFBAppInstalled"));
        assertEquals("misc:com/zallarix/plugin/ShareFacebook,1,{errorMsg=not installed!}", EngineShadows.await("misc:"));

        EngineShadows.calls.clear();
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fb);
        facebook.doMiscFunc(map("type", "isFBAppInstalled"));
        assertEquals("misc:com/zallarix/plugin/ShareFacebook,0,{errorMsg=installed!}", EngineShadows.await("misc:"));
    }

    @Test
    @Config(shadows = SentGraphRequest.class)
    public void requestTimeoutBoundsTheGraphRequest() {
        signIn();
        ShareFacebook.setRequestTimeOut(2.5f);
        ShareFacebook.requestFriends(0, 0, 40f, 40f);
        EngineShadows.idle();
        assertEquals(2500, SentGraphRequest.timeoutMillis);
    }

    @Test
    public void shareFailsWhereNoFacebookDialogCanShow() throws Exception {
        facebook.share(map("shareType", "weblink", "webLink", "http://x.org", "linkTitle", "t"));
        assertEquals("share:com/zallarix/plugin/ShareFacebook,1,不能分享到facebook", EngineShadows.await("share:"));
    }

    @Test
    public void userTokenAndProfileAreParsedFromTheGraph() throws Exception {
        ShareFacebook.getUserUniqueToken(50f, 50f);
        assertEquals("userToken:false,,,,,login Cancel!", EngineShadows.await("userToken:"));

        EngineShadows.calls.clear();
        signIn();
        GraphRequest.setAnswer("/me", "{\"id\":\"42\",\"token_for_business\":\"biz42\",\"name\":\"Ann\",\"email\":\"ann@x.org\",\"picture\":{\"data\":{\"url\":\"http://x.org/a.png\"}}}");
        ShareFacebook.getUserUniqueToken(50f, 50f);
        assertEquals("userToken:true,biz42,Ann,ann@x.org,http://x.org/a.png,Success!", EngineShadows.await("userToken:"));
    }

    @Test
    public void friendsAreTheGraphDataArray() throws Exception {
        signIn();
        GraphRequest.setAnswer("/me/friends", "{\"data\":[{\"id\":\"7\",\"name\":\"Bo\"}],\"paging\":{}}");
        ShareFacebook.requestFriends(0, 0, 40f, 40f);
        assertEquals("friends:0,[{\"id\":\"7\",\"name\":\"Bo\"}],Success!", EngineShadows.await("friends:"));

        EngineShadows.calls.clear();
        ShareFacebook.requestFriends(0, 1, 40f, 40f);
        assertEquals("friends:1,[],Error-->errorCode:-1;errorMsg:Graph API unreachable", EngineShadows.await("friends:"));
    }

    @Test
    public void giftNeedsTheFriendsPermissionAndReportsTheRequestSent() throws Exception {
        ShareFacebook.sendGifts("Gift", "A gem for you", "send", "gem1", new String[0]);
        assertEquals("gifts:false,{},Error:申请权限失败", EngineShadows.await("gifts:"));

        EngineShadows.calls.clear();
        signIn();
        GameRequestDialog.setAnswer(new GameRequestDialog.Result("req9", Arrays.asList("7")));
        ShareFacebook.sendGifts("Gift", "A gem for you", "send", "gem1", new String[0]);
        assertEquals("gifts:true,{\"request\":\"req9\",\"to\":[\"7\"]},Success!", EngineShadows.await("gifts:"));
    }

    @Test
    public void inviteReportsTheRequestTheDialogSent() throws Exception {
        ShareFacebook.inviteFriends("Join", "Play with me", new String[0], 1);
        assertEquals("invite:false,{},Error:can't send game request", EngineShadows.await("invite:"));

        EngineShadows.calls.clear();
        GameRequestDialog.setAnswer(new GameRequestDialog.Result("req5", Arrays.asList("7", "8")));
        ShareFacebook.inviteFriends("Join", "Play with me", new String[0], 1);
        assertEquals("invite:true,{\"request\":\"req5\",\"to\":[\"7\",\"8\"]},Success!", EngineShadows.await("invite:"));
    }
}

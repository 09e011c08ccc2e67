package com.zallarix.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.zallarix.catoonfacesdk.FaceManager;

import org.evtevel.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** CartoonFace and AlbumVideoClipSDK statics as the engine calls them, through to their natives. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadows.Face.class, EngineShadows.Album.class})
public class MediaPluginTest {
    private Activity activity;

    @Before
    public void setUp() {
        EngineShadows.calls.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReflectionHelpers.setStaticField(Cocos2dxHelper.class, "activity", activity);
        ReflectionHelpers.setStaticField(CartoonFace.class, "activity", null);
        ReflectionHelpers.setStaticField(AlbumVideoClipSDK.class, "activity", null);
    }

    @Test
    public void selectedFaceReachesTheEngineAsJpegs() throws Exception {
        CartoonFace.FESetResultCallback();
        CartoonFace.FEOpenFaceExtractionView();
        EngineShadows.idle();
        assertEquals("com.zallarix.catoonfacesdk.CameraActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        FaceManager.getInstance().listener.onResult(face, face, "face-data", 3);
        assertEquals("face:true,true,face-data,3", EngineShadows.await("face:"));
    }

    /** RFC 2202 test case 2. */
    @Test
    public void hmacSha1IsBase64() throws Exception {
        assertEquals("7/zfauXrL6LSdBbV8YTfnCWafHk=", CartoonFace.hmacSha1("what do ya want for nothing?", "Jefe").replace("\n", ""));
        assertEquals("", CartoonFace.hmacSha1("", "Jefe"));
    }

    @Test
    public void pickedVideoAndCompressionResultReachTheEngine() throws Exception {
        AlbumVideoClipSDK.getVideoFromPhotoLibrary(false, 15f, activity.getCacheDir() + "/clip.mp4", 0, 1);
        EngineShadows.idle();
        assertEquals(AlbumVideoClipSDK.REQUEST_CODE_ALBUMVIDEOCLIP, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        PluginWrapper.onActivityResult(AlbumVideoClipSDK.REQUEST_CODE_ALBUMVIDEOCLIP, Activity.RESULT_OK, new Intent().putExtra("keyTrimResult", "/data/clip.mp4"));
        assertEquals("libraryVideo:/data/clip.mp4", EngineShadows.calls.get(0));
        AlbumVideoClipSDK.compressVideo("/no/such/in.mp4", "/data/out.mp4", 1);
        assertEquals("compress:false,/data/out.mp4", EngineShadows.await("compress:"));
    }
}

package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.zallarix.shenwu3.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The engine's video widget through Cocos2dxVideoHelper, events to nativeExecuteVideoCallback. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineVideoTest.VideoEngine.class)
public class EngineVideoTest {
    static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Implements(Cocos2dxVideoHelper.class)
    public static class VideoEngine {
        @Implementation
        protected static void nativeExecuteVideoCallback(int tag, int videoEvent) {
            events.add(tag + ":" + videoEvent);
        }

        @Implementation
        protected static void nativeExecuteVideoRecordCallback(int errorCode, String s) {
            events.add("record " + errorCode);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitEvents(String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !events.toString().equals(expected); i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, events.toString());
    }

    @Test
    public void widgetPlaysAFileReportsPauseResumeAndEndAndRemovesItself() throws Exception {
        events.clear();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        FrameLayout content = activity.getContentLayout();
        int before = content.getChildCount();

        int tag = Cocos2dxVideoHelper.createVideoWidget();
        Cocos2dxVideoHelper.setVideoRect(tag, 10, 20, 320, 180);
        idle();
        assertEquals(before + 1, content.getChildCount());
        Cocos2dxVideoView.VideoLayout layout = (Cocos2dxVideoView.VideoLayout) content.getChildAt(before);
        Cocos2dxVideoView view = (Cocos2dxVideoView) layout.getChildAt(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        assertEquals(320, lp.width);
        assertEquals(180, lp.height);
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        // The host's surface is "created" as a device would once the view is laid out.
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(view.getHolder());
        }

        String clip = new File(activity.getFilesDir(), "intro.mp4").getPath();
        Cocos2dxVideoHelper.playMovieWithFile(tag, clip);
        idle();
        awaitEvents("[0:0]");
        assertEquals(clip, view.currentSource);
        Cocos2dxVideoHelper.pauseVideo(tag);
        idle();
        Cocos2dxVideoHelper.resumeVideo(tag);
        idle();
        Cocos2dxVideoHelper.seekVideoTo(tag, 3);
        idle();
        MediaPlayer player = ReflectionHelpers.getField(view, "player");
        assertEquals(3000, player.getCurrentPosition());
        awaitEvents("[0:0, 0:1, 0:0]");

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Completed, then closed (auto close) and taken off the screen.
        awaitEvents("[0:0, 0:1, 0:0, 0:3, 0:2]");
        idle();
        assertEquals(before, content.getChildCount());
        assertNull(view.getLayout());
    }

    @Test
    public void recordingViewFilmsFromTheCameraIntoThePathAndReportsErrors() throws Exception {
        events.clear();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        ShadowCamera.addCameraInfo(0, back);
        FrameLayout content = activity.getContentLayout();
        int before = content.getChildCount();
        Cocos2dxVideoHelper.createVideoRecordingView();
        Cocos2dxVideoHelper.setRecordViewRect(10.9f, 20f, 320f, 240f);
        idle();
        DYVideoRecordingView view = (DYVideoRecordingView) content.getChildAt(before);
        assertEquals(10, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(view.getHolder());
        }
        android.hardware.Camera camera = ReflectionHelpers.getField(view, "camera");
        assertTrue(shadowOf(camera).isPreviewing());

        String out = new File(activity.getFilesDir(), "rec/take1.mp4").getPath();
        Cocos2dxVideoHelper.startVideoRecording(out);
        idle();
        MediaRecorder recorder = ReflectionHelpers.getField(view, "recorder");
        assertEquals(out, shadowOf(recorder).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        assertEquals(camera, shadowOf(recorder).getCamera());
        assertEquals(240, shadowOf(recorder).getVideoHeight());

        shadowOf(recorder).getErrorListener().onError(recorder, MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN, 0);
        awaitEvents("[record 1]");

        Cocos2dxVideoHelper.stopVideoRecording();
        Cocos2dxVideoHelper.removeVideoRecordingView();
        idle();
        assertEquals(before, content.getChildCount());
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void systemPlayerCoversTheGameAndItsEndOrCloseButtonReportsCompletion() throws Exception {
        events.clear();
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        FrameLayout content = activity.getContentLayout();
        int before = content.getChildCount();
        String clip = new File(activity.getFilesDir(), "opening.mp4").getPath();
        Cocos2dxVideoHelper.openSystemMoviePlayerView(clip, false, 1.5f);
        idle();
        RelativeLayout cover = (RelativeLayout) content.getChildAt(before);
        VideoView player = (VideoView) cover.getChildAt(0);
        assertEquals(clip, shadowOf(player).getVideoPath());
        assertTrue(player.isPlaying());
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        awaitEvents("[0:3]");
        idle();
        assertEquals(before, content.getChildCount());

        Cocos2dxVideoHelper.openSystemMoviePlayerView(clip, false, 1.5f);
        idle();
        cover = (RelativeLayout) content.getChildAt(before);
        cover.getChildAt(1).performClick();
        awaitEvents("[0:3, 0:3]");
        assertEquals(before, content.getChildCount());
        // A network path must be http(s); a refused one leaves the game uncovered.
        Cocos2dxVideoHelper.openSystemMoviePlayerView("rtsp://host/a.mp4", true, 1f);
        idle();
        assertEquals(before, content.getChildCount());
    }
}

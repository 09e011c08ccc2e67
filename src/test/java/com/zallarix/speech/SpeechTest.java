package com.zallarix.speech;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Speech capture and playback on the platform's audio shadows, driven through the engine's statics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeechTest.GameEngine.class)
public class SpeechTest {
    static CountDownLatch recordData;
    static CountDownLatch saved;
    static String savedPath;
    static int playEnds;

    @Implements(SimpleSpeechEngineJava.class)
    public static class GameEngine {
        @Implementation
        protected static void nativeOnRecordData(byte[] data, int len) {
            recordData.countDown();
        }

        @Implementation
        protected static void nativeOnRecordSave(String path) {
            savedPath = path;
            saved.countDown();
        }

        @Implementation
        protected static void nativeOnPlayEnd() {
            playEnds++;
        }
    }

    @Test
    public void recordsMicrophoneToAmrFile() throws Exception {
        recordData = new CountDownLatch(3);
        saved = new CountDownLatch(1);
        // the microphone hears a steady tone after 2 silent buffers, one 32 ms buffer at a time
        int[] reads = {0};
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offset, int size, boolean blocking) {
                try {
                    Thread.sleep(32);
                } catch (InterruptedException e) {
                    return 0;
                }
                Arrays.fill(audioData, offset, offset + size, (byte) (reads[0]++ < 2 ? 0 : 0x20));
                return size;
            }
        });
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "speech.amr").getPath();

        assertEquals(0, SimpleSpeechEngineJava.static_startRecord(path));
        assertTrue(recordData.await(5, TimeUnit.SECONDS));
        assertEquals(0, SimpleSpeechEngineJava.static_stopRecord());

        assertTrue(saved.await(5, TimeUnit.SECONDS));
        assertEquals(path, savedPath);
        byte[] amr = Files.readAllBytes(new File(path).toPath());
        assertTrue(amr.length > 6);
        assertArrayEquals("#!AMR\n".getBytes("US-ASCII"), Arrays.copyOf(amr, 6));
    }

    @Test
    public void playsFileToItsEnd() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        ActivityHolder.setActivity(activity);
        File voice = new File(RuntimeEnvironment.getApplication().getFilesDir(), "voice.amr");
        Files.write(voice.toPath(), "#!AMR\n".getBytes("US-ASCII"));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        playEnds = 0;

        assertEquals(0, SimpleSpeechEngineJava.static_playFile(voice.getPath(), 0));
        assertTrue(SimpleSpeechEngineJava.static_isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        assertEquals(1, playEnds);
        assertTrue(!SimpleSpeechEngineJava.static_isPlaying());
    }
}

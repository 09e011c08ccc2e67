package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.zallarix.shenwu3.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

/** Background music and sound effects through Cocos2dxHelper's statics. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EngineShadow.class)
public class EngineSoundTest {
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
    public void musicPlaysPausesSeeksAndTellsTheEngineWhenItEnds() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        String track = new File(activity.getFilesDir(), "bgm.mp3").getPath();
        Cocos2dxHelper.playBackgroundMusic(track, false);
        idle();
        assertTrue(Cocos2dxHelper.isBackgroundMusicPlaying());
        assertEquals(3.0f, Cocos2dxHelper.getAudioDuration(), 0f);
        Cocos2dxHelper.setBackgroundMusicVolume(1.5f);
        assertEquals(1.0f, Cocos2dxHelper.getBackgroundMusicVolume(), 0f);

        Cocos2dxHelper.pauseBackgroundMusic();
        assertFalse(Cocos2dxHelper.isBackgroundMusicPlaying());
        Cocos2dxHelper.resumeBackgroundMusic();
        assertTrue(Cocos2dxHelper.isBackgroundMusicPlaying());
        Cocos2dxHelper.jumpToPlay(2.5f);
        idle();
        Object music = ReflectionHelpers.getStaticField(Cocos2dxHelper.class, "backgroundMusic");
        MediaPlayer player = ReflectionHelpers.getField(music, "player");
        assertEquals(2500, player.getCurrentPosition());
        Cocos2dxHelper.rewindBackgroundMusic();
        idle();
        player = ReflectionHelpers.getField(music, "player");
        assertEquals(0, player.getCurrentPosition());
        assertTrue(Cocos2dxHelper.isBackgroundMusicPlaying());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("musicFinished " + track, EngineShadow.calls.get(0));
        assertFalse(Cocos2dxHelper.isBackgroundMusicPlaying());

        Cocos2dxHelper.rewindBackgroundMusic();
        idle();
        assertTrue(Cocos2dxHelper.isBackgroundMusicPlaying());
        Cocos2dxHelper.stopBackgroundMusic();
        assertFalse(Cocos2dxHelper.isBackgroundMusicPlaying());
    }

    @Test
    public void seekWhileTheMusicIsPreparingStartsItThere() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        Cocos2dxHelper.playBackgroundMusic(new File(activity.getFilesDir(), "bgm.mp3").getPath(), false);
        Cocos2dxHelper.jumpToPlay(1.5f);
        idle();
        Object music = ReflectionHelpers.getStaticField(Cocos2dxHelper.class, "backgroundMusic");
        assertEquals(1500, ((MediaPlayer) ReflectionHelpers.getField(music, "player")).getCurrentPosition());
        assertTrue(Cocos2dxHelper.isBackgroundMusicPlaying());
    }

    @Test
    public void effectsPlayOnceLoadedWithVolumePanPitchAndLoop() {
        Object effects = ReflectionHelpers.getStaticField(Cocos2dxHelper.class, "effects");
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(effects, "soundPool"));
        String hit = new File(activity.getFilesDir(), "hit.ogg").getPath();

        assertEquals(0, Cocos2dxHelper.playEffect(hit, false, 1f, 0f, 1f));
        assertFalse(pool.wasPathPlayed(hit));
        pool.notifyPathLoaded(hit, true);
        assertEquals(new ShadowSoundPool.Playback(1, 0.5f, 0.5f, 1, 0, 1f), pool.getPathPlaybacks(hit).get(0));
        // the stream started on load is recorded, so the stop calls reach it
        assertEquals(1, ((Map<String, List<Integer>>) ReflectionHelpers.getField(effects, "streamIds")).get(hit).size());

        Cocos2dxHelper.setEffectsVolume(0.8f);
        assertEquals(0.8f, Cocos2dxHelper.getEffectsVolume(), 0f);
        Cocos2dxHelper.playEffect(hit, true, 3f, -0.5f, 1f);
        assertEquals(new ShadowSoundPool.Playback(1, 0.8f, 0.4f, 1, -1, 2f), pool.getPathPlaybacks(hit).get(1));

        assertEquals(-1, Cocos2dxHelper.playEffect("sfx/none.ogg", false, 1f, 0f, 1f));
        Cocos2dxHelper.end();
        assertEquals(0.5f, Cocos2dxHelper.getEffectsVolume(), 0f);
    }
}

/*
 * Plays one background track at a time through a single MediaPlayer, loaded from an absolute file
 * path or an app asset, and reports errors and track completion to the engine through
 * Cocos2dxHelper. play() prepares asynchronously, and the shared prepared listener moves state
 * from preparing to ready to playing, applying any seek position stored in the meantime. The flags
 * playing, resumable and pausedByUser drive pause and resume. pause marks a user pause while
 * suspend does not, so resumeAfterSuspend restarts only suspended playback. stop() and track
 * completion release the player and build an unprepared one for the same path.
 */
package org.evtevel.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class BackgroundMusic {

    /**
     * Used by createPlayer to open assets and file URIs; replacing it through setContext affects
     * only players created afterwards.
     */
    private Context context;
    /**
     * Null until the first play and again after release; play compares against it to decide
     * between reusing and replacing the player.
     */
    private String currentPath;
    /**
     * Null before the first play, after release, or when createPlayer failed to set the data
     * source.
     */
    private MediaPlayer player;
    private boolean playing = false;
    /**
     * Set by pause and suspend so resume or resumeAfterSuspend can restart the same player; stop
     * and createPlayer clear it.
     */
    private boolean resumable;
    private float leftVolume;
    private float rightVolume;
    private static final String TAG = "d"; // 用于在LogCat中的标识

    private MediaPlayer.OnPreparedListener preparedListener;
    /**
     * Remembered so that restart and a seek from idle replay with the same looping setting.
     */
    private boolean looping = false;
    private boolean pausedByUser = false;
    private int state = 0; // 0: idle, 1: preparing, 2: ready, 3: playing
    /**
     * Position in milliseconds waiting for onPrepared; -1 means none is pending.
     */
    private int pendingSeekMs = -1;

    /**
     * initState gives a 0.5 volume and the prepared listener; no player exists until the first
     * play.
     */
    public BackgroundMusic(Context context) {
        this.context = context;
        initState();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void onMessage(String message) {
    }

    /**
     * The same path reuses the existing player, rebuilt once prepared, and prepares it again; a new
     * path releases the old player first.
     */
    public void play(String path, boolean isLoop) {
        // 首次播放或切换到新路径时新建一个播放器
        if (currentPath == null) {
            player = createPlayer(path);
            currentPath = path;
        }
        else if (!currentPath.equals(path)) {
            if (player != null) {
                // The old player is released before the field is overwritten, since afterwards
                // nothing refers to it.
                player.release();
            }
            player = createPlayer(path);
            currentPath = path;
        }
        else if (state >= 2) {
            // A prepared or started player can't be prepared again; stop() rebuilds it.
            stop();
        }
        // Reached when createPlayer failed for this path.
        if (player == null) {
            Log.e(TAG, "playBackgroundMusic: background media player is null");
        }
        else {
            // 初始准备及之后切换歌曲都会load音乐
            try {
                // If prepareAsync throws, for example when called while the player is still
                // preparing, only a log line results, and state, looping and pausedByUser keep
                // their old values.
                player.prepareAsync();
                player.setOnPreparedListener(preparedListener);
                player.setLooping(isLoop);
                state = 1; // preparing
                looping = isLoop;
                pausedByUser = false;
            } catch (Exception e){
                Log.e(TAG, "playBackgroundMusic: error state");
            }
        }
    }

    public void stop() {
        if (player != null) {
            // Releasing and recreating is how the player returns to an unprepared state for the
            // same path, so the next play can call prepareAsync on it.
            player.release();
            player = createPlayer(currentPath);
            resumable = false;
            playing = false;
            state = 0; // idle
        }
    }

    public void pause() {
        if (player != null && playing) {
            // pausedByUser is set here but not in suspend, so resumeAfterSuspend will not undo a
            // pause the user asked for.
            player.pause();
            resumable = true;
            pausedByUser = true;
            playing = false;
        }
    }

    public void resume() {
        if (player != null && resumable) {
            player.start();
            // Volume is reapplied from the stored values on each resume, so a setVolume made while
            // paused takes effect.
            player.setVolume(leftVolume, rightVolume);
            resumable = false;
            pausedByUser = false;
            playing = true;
        }
    }

    public void restart() {
        if (player != null) {
            // With the same path and a prepared player, play first calls stop, so the track starts
            // again from the beginning; after a stop it simply prepares again.
            play(currentPath, looping);
        }
    }

    public boolean isPlaying() {
        return player != null && playing;
    }

    public void release() {
        if(player != null) {
            player.release();
        }
        initState();
    }

    public float getVolume() {
        if (player != null) {
            // Average of the two channels, e.g. 0.4 and 0.6 give 0.5; setVolume always sets them
            // equal. Returns 0 whenever no player exists, even though a volume is stored.
            return (leftVolume + rightVolume) / 2;
        } else {
            return 0.0f;
        }
    }

    public void setVolume(float volume) {
        // Clamps into 0..1, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0. The value is stored even
        // without a player, and createPlayer applies it to each new player.
        if(volume < 0.0f){
            volume = 0.0f;
        }
        if(volume > 1.0f){
            volume = 1.0f;
        }
        leftVolume = rightVolume = volume;
        if (player != null) {
            try {
                player.setVolume(leftVolume, rightVolume);
            }
            catch(Exception ex) {
                Cocos2dxHelper.nativeLogErrToEngine("Engine Exception->setBackgroundVolume:" + ex.getMessage());
            }
        }
    }
    /**
     * 返回音乐播放总时长
     */
    public float getDuration() {
        if (currentPath == null) {
            return -1;
        }
        if (player == null) {
            Log.e(TAG, "playBackgroundMusic: background media player is null");
            return -1;
        }
        else {
            // MediaPlayer reports milliseconds, e.g. 125000 becomes 125.0 seconds.
            return player.getDuration() / 1000f; // ms -> s
        }
    }
    /**
     * 拖动音乐播放滚动条后播放任意位置音乐
     */
    public void seek(float time) {
        if (currentPath == null) {
            Log.e(TAG, "playBackgroundMusic: mCurrentPath is null");
        }
        if (player == null) {
            Log.e(TAG, "playBackgroundMusic: background media player is null");
        }
        else try{
            // Seconds to milliseconds, e.g. 2.5 becomes 2500. While idle, preparing or ready, the
            // position is kept for onPrepared instead.
            if (state == 1 || state == 2) {
                // 没prepare好或者正在prepare时候存一下，等prepare完毕再seek
                pendingSeekMs = (int) (time * 1000);
            }
            else if (state == 0) {
                pendingSeekMs = (int) (time * 1000);
                play(currentPath, looping);
            }
            else {
                // In the playing state the seek also calls start, so seeking a paused track
                // resumes it and clears resumable.
                player.seekTo((int) (time * 1000));
                player.start();
                resumable = false;
                playing = true;
            }
        } catch (Exception e){
            Log.e(TAG, "playBackgroundMusic: error state");
        }
    }
    // 暂停播放，但不标记为用户暂停
    public void suspend() {
        if (player != null && playing) {
            player.pause();
            resumable = true;
            playing = false;
        }
    }
    // 只有之前不是用户主动暂停的才恢复
    public void resumeAfterSuspend() {
        // For example, pause then suspend: suspend does nothing because playing is already false,
        // and here pausedByUser keeps playback paused.
        if (!pausedByUser && player != null && resumable) {
            player.start();
            player.setVolume(leftVolume, rightVolume);
            resumable = false;
            playing = true;
        }
    }
    /**
     * Runs at construction and on release; it resets the volume to 0.5, drops the path and builds
     * the single listener that play attaches to each player.
     */
    private void initState() {
        //default value is 0.5f
        leftVolume = rightVolume = 0.5f;
        player = null;
        resumable = false;
        playing = false;
        currentPath = null;
        // 在load准备好后才可以seek
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                state = 2; // ready
                // 如果之前存了seek位置，那么seek到那个位置播放
                int seek = 0;
                // The stored seek is consumed once, so a later prepare starts from 0 unless seek
                // stores a new position.
                if (pendingSeekMs != -1) {
                    seek = pendingSeekMs;
                    pendingSeekMs = -1;
                }
                // resumable means it was paused before preparing finished, so seek and start. If
                // only playing is set, seek without starting. Otherwise start from the stored
                // seek position, or the current position when none was stored.
                if (resumable) {
                    player.seekTo(seek);
                    player.start();
                }
                else if (playing) {
                    player.seekTo(seek);
                }
                else {
                    // Start playing!
                    try {
                        if (seek > 0) {
                            player.seekTo(seek);
                        }
                        player.start();
                    } catch (Exception e) {
                        Cocos2dxHelper.nativeLogToEngine("Exception->mBackgroundMediaPlayer start:" + e.getMessage());
                        // If start throws, state stays ready and playing is left unchanged.
                        return;
                    }
                }
                // Reached only after a successful seek or start.
                resumable = false;
                playing = true;
                state = 3; // playing
            }
        };
    }

    /**
     * Paths starting with / are opened as file URIs; anything else is opened as an asset path. On
     * any failure null is returned after logging, which play then reports as a null player.
     */
    private MediaPlayer createPlayer(final String path) {
        MediaPlayer mediaPlayer = new MediaPlayer();

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Cocos2dxHelper.nativeLogErrToEngine("MediaPlayer.OnErrorListener->what:" + what + ";extra:" + extra);
                // Returning false lets MediaPlayer go on to call the completion listener, so an
                // error also leads to stop and the finish callback.
                return false;
            }
        });
        try {
            if (path.startsWith("/")) {
                // 设置音频路径
                File in = new File(path);
                mediaPlayer.setDataSource(context, Uri.fromFile(in));
            }
            else {
                AssetFileDescriptor assetFileDescriptor = context.getAssets().openFd(path);
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
            }
            mediaPlayer.setVolume(this.leftVolume, this.rightVolume);

        } catch (Exception e) {
            Cocos2dxHelper.nativeLogToEngine("EngineError->createMediaplayer:" + e.getMessage());
            mediaPlayer = null;
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // stop rebuilds an unprepared player for this path so play can start it again,
                    // then the engine is told which path finished.
                    stop();
                    Cocos2dxHelper.nativeOnBackgroundMusicFinishCallback(path);
                }
            });
        }
        // A new player starts neither playing nor resumable.
        this.playing = false;
        this.resumable = false;

        return mediaPlayer;
    }
}

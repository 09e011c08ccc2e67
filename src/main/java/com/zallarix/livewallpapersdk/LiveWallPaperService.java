/*
 * Plays the video path stored by WallPaperPrefs as a muted, looping live wallpaper, scaled to
 * cover the surface. Each engine builds its player when the surface changes, pauses it while
 * hidden, resumes it or reloads a new path when visible again, and releases the player and surface
 * when the surface is destroyed. The only link with LiveWallPaperManager is the shared preference
 * path, which the manager may rewrite while an engine is running.
 */
package com.zallarix.livewallpapersdk;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class LiveWallPaperService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        LiveWallPaperEngine engine = new LiveWallPaperEngine();

        // setOffsetNotificationsEnabled exists from API 15. Turning it off stops onOffsetsChanged
        // calls while the home screen scrolls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            engine.setOffsetNotificationsEnabled(false);
        }

        return engine;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds one player per engine. currentWallPaper records the path that player was built from.
     * mediaPlayer stays null when no path is saved or preparing fails, and every later step checks
     * for that.
     */
    class LiveWallPaperEngine extends WallpaperService.Engine {

        /**
         * 多媒体播放器
         */
        private MediaPlayer mediaPlayer;

        /**
         * surface持有者
         */
        private SurfaceHolder surfaceHolder;

        /**
         * surface
         */
        private Surface surface;

        /**
         * 当前壁纸路径
         */
        private String currentWallPaper;


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            LiveWallPaperLog.log("Engine onCreate");
        }


        @Override
        public SurfaceHolder getSurfaceHolder() {
            return super.getSurfaceHolder();
        }


        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            super.onSurfaceChanged(holder, format, width, height);

            // Can fire more than once. initMediaPlayer builds a player only while mediaPlayer is
            // null, so later calls re-read the path but do not restart playback.
            initMediaPlayer();
        }


        /**
         * @description 为多媒体创建媒体播放器对象
         */
        private void initMediaPlayer() {
            LiveWallPaperLog.log("initMediaPlayer");

            // Found by reflection. If the lookup fails, method is null and this step is skipped.
            Method method = getSetFixedSizeAllowedMethod();

            if (method != null) {
                try {
                    // Passes true to allow the setFixedSize calls below.
                    method.invoke(LiveWallPaperEngine.this, true);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            // Kept so resumeMediaPlayer can tell whether the saved path changed since this player
            // was loaded.
            currentWallPaper = WallPaperPrefs.loadCurrentWallPaper(LiveWallPaperService.this);

            LiveWallPaperLog.log("currentWallPaper " + currentWallPaper);

            // With no saved path the stored value is "", so no player is made and visibility
            // changes do nothing.
            if (mediaPlayer == null && !TextUtils.isEmpty(currentWallPaper)) {
                mediaPlayer = new MediaPlayer();
                try {
                    mediaPlayer.setDataSource(WallPaperPrefs.loadCurrentWallPaper(LiveWallPaperService.this));

                    mediaPlayer.setLooping(true);

                    // prepare blocks until the file is ready. An IOException releases the
                    // player and clears mediaPlayer.
                    mediaPlayer.prepare();

                    surfaceHolder = getSurfaceHolder();

                    Rect surfaceFrame = surfaceHolder.getSurfaceFrame();

                    float videoWidth = mediaPlayer.getVideoWidth();
                    float videoHeight = mediaPlayer.getVideoHeight();

                    float scaleX = surfaceFrame.width() / videoWidth;
                    float scaleY = surfaceFrame.height() / videoHeight;

                    // The larger ratio makes the video cover the frame and overflow on one axis.
                    // Example: frame 1080×1920, video 1280×720 gives 0.84375 and 2.6667, and
                    // scaling by 2.6667 gives 3413×1920.
                    float maxValue = scaleX > scaleY ? scaleX : scaleY;

                    videoWidth = videoWidth * maxValue;
                    videoHeight = videoHeight * maxValue;

                    surfaceHolder.setFixedSize((int) videoWidth, (int) videoHeight);

                    LiveWallPaperLog.log("surfaceHolder width " + videoWidth);

                    LiveWallPaperLog.log("surfaceHolder height " + videoHeight);

                    surface = surfaceHolder.getSurface();

                    mediaPlayer.setSurface(surface);

                    // Volume 0 on both channels, so the wallpaper plays silently.
                    mediaPlayer.setVolume(0, 0);

                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
        }

        private Method getSetFixedSizeAllowedMethod() {
            Method method = null;

            try {
                // If the method does not exist, the stack trace is printed and null is returned.
                method = WallpaperService.Engine.class.getMethod("setFixedSizeAllowed", boolean.class);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            if (method != null) {
                // Allows invoke to reach the method whatever its access level.
                method.setAccessible(true);
            }

            return method;
        }


        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);

            // There is nothing to pause or resume when no player was built or prepare failed.
            if (mediaPlayer == null) {
                return;
            }

            if (visible) {
                resumeMediaPlayer();
            } else {
                // Pausing keeps the player and its position for the next resume.
                mediaPlayer.pause();

                LiveWallPaperLog.log("mediaPlayer pause");
            }
        }


        private void resumeMediaPlayer() {
            if (mediaPlayer == null || TextUtils.isEmpty(WallPaperPrefs.loadCurrentWallPaper(LiveWallPaperService.this))) {
                return;
            }

            // Same path: plain start continues from the paused position. Different path: the
            // manager saved a new video while this service was already active, so the player is
            // reloaded.
            if (TextUtils.equals(currentWallPaper, WallPaperPrefs.loadCurrentWallPaper(LiveWallPaperService.this))) {

                LiveWallPaperLog.log("mediaPlayer resume");

                mediaPlayer.start();
            } else {
                // Returns the player to the idle state, where setDataSource is accepted again.
                mediaPlayer.reset();

                LiveWallPaperLog.log("mediaPlayer reset");

                try {
                    currentWallPaper = WallPaperPrefs.loadCurrentWallPaper(LiveWallPaperService.this);

                    LiveWallPaperLog.log("reset currentWallPaper " + currentWallPaper);

                    mediaPlayer.setDataSource(currentWallPaper);

                    mediaPlayer.prepare();

                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();

                        mediaPlayer.release();

                        mediaPlayer = new MediaPlayer();

                        mediaPlayer.setDataSource(WallPaperPrefs.loadCurrentWallPaper(LiveWallPaperService.this));
                    }

                    surfaceHolder = getSurfaceHolder();

                    float videoWidth = mediaPlayer.getVideoWidth();
                    float videoHeight = mediaPlayer.getVideoHeight();

                    // Scaling here uses the screen size from DisplayUtils rather than the surface
                    // frame. The arithmetic matches initMediaPlayer, e.g. 1080×1920 and 1280×720
                    // give 3413×1920.
                    float scaleX = DisplayUtils.getScreenWidth(LiveWallPaperService.this) / videoWidth;
                    float scaleY = DisplayUtils.getScreenHeight(LiveWallPaperService.this) / videoHeight;

                    float maxValue = scaleX > scaleY ? scaleX : scaleY;

                    videoWidth = videoWidth * maxValue;
                    videoHeight = videoHeight * maxValue;

                    surfaceHolder.setFixedSize((int) videoWidth, (int) videoHeight);

                    LiveWallPaperLog.log("reset width " + videoWidth);
                    LiveWallPaperLog.log("reset height " + videoHeight);

                    surface = surfaceHolder.getSurface();

                    mediaPlayer.setSurface(surface);

                    mediaPlayer.setLooping(true);

                    mediaPlayer.start();

                    LiveWallPaperLog.log("mediaPlayer reset start");
                } catch (IOException e) {
                    e.printStackTrace();
                    mediaPlayer.release();
                    // As in initMediaPlayer, a failed load leaves no player, so later visibility
                    // changes do nothing until the surface is rebuilt.
                    mediaPlayer = null;
                }
            }
        }


        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Releasing here leaves mediaPlayer null, so the next onSurfaceChanged builds a fresh
            // player.
            destroyMediaPlayer();
        }

        /**
         * @description 销毁媒体播放器对应的对象
         */
        private void destroyMediaPlayer() {
            LiveWallPaperLog.log("destroyMediaPlayer");

            if (mediaPlayer != null) {
                // The player is detached from the surface before both are released, then every
                // field is cleared.
                mediaPlayer.setSurface(null);

                mediaPlayer.release();

                mediaPlayer = null;
            }

            if (surfaceHolder != null) {
                surfaceHolder = null;
            }

            if (surface != null) {
                surface.release();

                surface = null;
            }
        }
    }
}

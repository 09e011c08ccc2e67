/*
 * Plays a frame-by-frame animation on an ImageView by setting each drawable resource as its
 * background in turn. A Runnable on the view's message queue shows one frame and then posts itself
 * again. start() begins such a chain, nextFrame() advances the shared frame index, and stop() or
 * reset() set a flag the chain checks before each frame.
 */
package com.zallarix.catoonfacesdk.animation;

import android.widget.ImageView;

import com.zallarix.catoonfacesdk.util.SdkLog;

public class FrameAnimation  {

    private boolean stopped;
    private int frameIndex = -1;
    private int[] frames;
    private int frameDelay;
    private ImageView imageView;
    private int lastIndex;
    private boolean loop;
    private int stopState;
    private String logTag = "FrameAnimation";
    /**
     * Incremented by each start(); a chain whose captured value no longer matches quits, so
     * calling start() twice leaves one running chain, not two.
     */
    private int generation;

    public FrameAnimation(ImageView imageView, int resources[], int frameDelay, boolean isLoop) {
        this.imageView = imageView;
        this.frames = resources;
        this.frameDelay = frameDelay;
        this.lastIndex = resources.length - 1;
        this.loop = isLoop;
    }

    public void start() {
        this.stopped = false;
        final int startGeneration = ++generation;
        imageView.post(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                if (stopped || startGeneration != generation) {
                    if (stopped) {
                        stopState = 4;
                    }
                    return;
                }
                long setBackgroundResourceStartTime = System.currentTimeMillis();
                int index = nextFrame();
                imageView.setBackgroundResource(frames[index]);
                SdkLog.info(logTag, "setBackroundResource use " + (System.currentTimeMillis() - setBackgroundResourceStartTime));
                long endTime = System.currentTimeMillis();
                long usedTime = endTime - startTime;
                // Subtracts the frame's own work from the delay: with frameDelay 100 and 30 ms
                // used, the next frame is posted 70 ms later; at 100 ms or more it is posted with
                // no wait.
                if (usedTime >= frameDelay) {
                    imageView.post(this);
                } else {
                    imageView.postDelayed(this, frameDelay - usedTime);
                }
            }
        });
    }

    /**
     * When looping, wraps to 0 after the last frame, so the sequence repeats until stopped;
     * otherwise it stops on the last frame.
     */
    private int nextFrame() {
        frameIndex++;
        // Without looping and with three frames, the index goes 0, 1, 2 from its initial -1;
        // reaching 2 sets stopped, so the chain ends after showing that frame. stop() keeps the
        // index, so a later start() without reset() lands straight on the last frame.
        if (!loop && frameIndex >= lastIndex) {
            frameIndex = lastIndex;
            stopped = true;
        }
        if (frameIndex >= frames.length) {
            frameIndex = 0;
        }
        return frameIndex;
    }

    public void stop() {
        this.stopped = true;
    }

    public void reset() {
        this.stopped = true;
        this.frameIndex = -1;
    }

    public boolean isStopped() {
        return stopped;
    }


}

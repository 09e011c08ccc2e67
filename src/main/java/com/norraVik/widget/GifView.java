/*
 * Shows an animated GIF through a native decoder from the gifView library. Each setGifImage
 * overload turns its source into bytes. setGifDecoderImage then gets a decoder handle, reads the
 * frame size and allocates a pixel buffer. On each draw, the native side renders the current frame
 * into that buffer, which is copied into a temporary bitmap and drawn, scaled if setScale was
 * called. onMeasure sizes the view from the decoded size times scale plus padding. Pausing is
 * passed to the decoder through the handle.
 */
package com.norraVik.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class GifView extends View {
    public enum GifImageType {
        WAIT_FINISH(0),
        SYNC_DECODER(1),
        COVER(2);
        
        final int nativeInt;

        private GifImageType(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * A handle of 0 means no GIF is loaded yet, and onMeasure then falls back to a 1-by-1 content
     * size.
     */
    private int decoderHandle = 0;
    private boolean paused = false;
    private int decodeWidth = -1;
    private int decodeHeight = -1;
    private long startTime = 0L;
    private float scale = 1.0F;
    private boolean scaled = false;
    private ShortBuffer pixelBuffer = null;
    private GifImageType imageType = GifImageType.SYNC_DECODER;

    private native int Decode(byte[] gifData);

    private native int GetDecodeHeight(int handle);

    private native int GetDecodeWidth(int handle);

    private native void Render(int handle, ShortBuffer pixels);

    private native void SetIsPause(int handle, boolean paused);

    static {
        // The library is loaded when the class initializes, so it is in place before any native
        // method is called.
        System.loadLibrary("gifView");
    }

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public GifView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    /**
     * The stream is read in 4096-byte chunks until read returns -1. If an IOException occurs while
     * reading, the method returns null.
     */
    private byte[] readStream(InputStream inputStream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (true) {
            byte[] result = null;
            try {
                int read = inputStream.read(buffer);
                if (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                    continue;
                }
                result = byteArrayOutputStream.toByteArray();
                byteArrayOutputStream.close();
                return result;
            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }
        }
    }

    private void setGifDecoderImage(byte[] gifData) {
        this.decoderHandle = Decode(gifData);
        this.decodeWidth = GetDecodeWidth(this.decoderHandle);
        this.decodeHeight = GetDecodeHeight(this.decoderHandle);
        // The buffer holds 4 bytes per pixel, matching ARGB_8888. For a 100 by 50 frame that is
        // 20000 bytes, seen as 10000 shorts.
        this.pixelBuffer = ByteBuffer.allocateDirect(this.decodeWidth * this.decodeHeight * 4).asShortBuffer();
        this.startTime = System.currentTimeMillis();
    }

    public void setGifImage(byte[] gifData) {
        setGifDecoderImage(gifData);
    }

    public void setGifImage(String path) {
        File file = new File(path);
        try {
            setGifImage(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void setGifImage(InputStream inputStream) {
        setGifDecoderImage(readStream(inputStream));
    }

    public void setGifImage(int resId) {
        setGifDecoderImage(readStream(getResources().openRawResource(resId)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until an image is set there is no buffer, so nothing is drawn.
        if (this.pixelBuffer == null) {
            return;
        }
        Render(this.decoderHandle, this.pixelBuffer);
        // A new bitmap is created for every frame and recycled after drawing.
        Bitmap frame = Bitmap.createBitmap(this.decodeWidth, this.decodeHeight, Bitmap.Config.ARGB_8888);
        // copyPixelsFromBuffer reads from the buffer's current position, so the position is
        // rewound first.
        this.pixelBuffer.position(0);
        frame.copyPixelsFromBuffer(this.pixelBuffer);
        // Scaling only applies after setScale, which also sets scaled.
        if (this.scaled) {
            canvas.scale(this.scale, this.scale);
        }
        canvas.drawBitmap(frame, 0.0f, 0.0f, null);
        frame.recycle();
    }

    public void setPause(boolean pause) {
        this.paused = pause;
        SetIsPause(this.decoderHandle, pause);
    }

    public void setGifImageType(GifImageType gifImageType) {
        this.imageType = gifImageType;
    }

    public int getFirstWidth() {
        return GetDecodeWidth(this.decoderHandle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        int measuredHeight = 1;
        int measuredWidth;
        if (this.decoderHandle == 0) {
            measuredWidth = 1;
        } else {
            // Example: a 100-pixel-wide GIF at scale 1.5 gives 150, and left and right padding of
            // 10 each bring it to 170 before resolveSize applies the parent's limits.
            measuredWidth = (int) (GetDecodeWidth(this.decoderHandle) * this.scale);
            measuredHeight = (int) (GetDecodeHeight(this.decoderHandle) * this.scale);
        }
        measuredWidth += paddingLeft + paddingRight;
        setMeasuredDimension(resolveSize(Math.max(measuredWidth, getSuggestedMinimumWidth()), widthMeasureSpec), resolveSize(Math.max(measuredHeight + (paddingTop + paddingBottom), getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    /**
     * The new scale affects both drawing and measuring.
     */
    public void setScale(float scale) {
        this.scale = scale;
        this.scaled = true;
    }
}

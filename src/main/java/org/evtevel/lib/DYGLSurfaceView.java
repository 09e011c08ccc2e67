package org.evtevel.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * The engine's GL view, host build: a SurfaceView with a "GLThread" of its own that runs the
 * queued events in order and calls the renderer, but makes no EGL context and draws no frames
 * (there is no GPU on the host). The surface callbacks reach the renderer on that thread as on a
 * device.
 */
public class DYGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	public interface GLConfigChooser {
		EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
	}

	private GLSurfaceView.Renderer renderer;
	private HandlerThread glThread;
	private Handler glHandler;

	public DYGLSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public DYGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/** The EGL settings have nothing to act on without an EGL context. */
	public void setEGLContextClientVersion(int version) {
	}

	public void setEGLConfigChooser(GLConfigChooser chooser) {
	}

	public void setPreserveEGLContextOnPause(boolean preserve) {
	}

	public void setRenderer(GLSurfaceView.Renderer r) {
		renderer = r;
		startGLThread();
	}

	/** No frames are drawn on the host, so the render mode changes nothing. */
	public void setRenderMode(int mode) {
	}

	/** Runs r on the GL thread, after every event queued before it. */
	public void queueEvent(Runnable r) {
		startGLThread();
		glHandler.post(r);
	}

	public void onResume() {
		startGLThread();
	}

	public void onPause() {
	}

	/** The frame is shown by the surface itself; nothing to swap without EGL. */
	public void flushBuffers() {
	}

	private synchronized void startGLThread() {
		if (glThread == null || !glThread.isAlive()) {
			glThread = new HandlerThread("GLThread");
			glThread.start();
			glHandler = new Handler(glThread.getLooper());
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onSurfaceCreated(null, null);
			}
		});
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, final int w, final int h) {
		queueEvent(new Runnable() {
			@Override
			public void run() {
				renderer.onSurfaceChanged(null, w, h);
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (glThread != null) {
			glThread.quitSafely();
		}
	}
}

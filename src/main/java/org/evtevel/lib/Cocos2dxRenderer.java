package org.evtevel.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs on the GL thread and hands the view's events to the engine: surface set-up and frames,
 * touches, keys, text from the IME, pause/resume and size changes.
 */
public class Cocos2dxRenderer implements GLSurfaceView.Renderer {
	private int screenWidth;
	private int screenHeight;
	private boolean surfaceCreated = false;
	/** Set through getAndroidCommonUtils("notUpdateSizeChanged"); the engine then keeps its size. */
	private boolean notUpdateWhenSizeChanged = false;

	private static native void nativeInit(final int width, final int height);
	private static native void nativeRender();
	private static native void nativeOnSurfaceChanged(final int width, final int height);
	private static native void nativeTouchesBegin(final int id, final float x, final float y);
	private static native void nativeTouchesEnd(final int id, final float x, final float y);
	private static native void nativeTouchesMove(final int[] ids, final float[] xs, final float[] ys);
	private static native void nativeTouchesCancel(final int[] ids, final float[] xs, final float[] ys);
	private static native boolean nativeKeyEvent(final int keyCode, final boolean isPressed);
	private static native void nativeOnPause();
	private static native void nativeOnResume();
	private static native void nativeInsertText(final String text);
	private static native void nativeDeleteBackward();
	private static native String nativeGetContentText();
	private static native void nativeRestartGame();

	@Override
	public void onSurfaceCreated(final GL10 gl, final EGLConfig config) {
		nativeInit(screenWidth, screenHeight);
		surfaceCreated = true;
	}

	@Override
	public void onSurfaceChanged(final GL10 gl, final int width, final int height) {
		handleSizeChanged(width, height);
	}

	@Override
	public void onDrawFrame(final GL10 gl) {
		nativeRender();
	}

	/** The full-screen GL view's size is the screen size the overlays are placed in. */
	public void handleSizeChanged(final int width, final int height) {
		screenWidth = width;
		screenHeight = height;
		Cocos2dxActivity.trueScreenWidth = width;
		Cocos2dxActivity.trueScreenHeight = height;
		if (surfaceCreated && !notUpdateWhenSizeChanged) {
			nativeOnSurfaceChanged(width, height);
		}
	}

	public void setNotUpdateWhenSizeChanged(final boolean notUpdate) {
		notUpdateWhenSizeChanged = notUpdate;
	}

	public void handleActionDown(final int id, final float x, final float y) {
		nativeTouchesBegin(id, x, y);
	}

	public void handleActionUp(final int id, final float x, final float y) {
		nativeTouchesEnd(id, x, y);
	}

	public void handleActionMove(final int[] ids, final float[] xs, final float[] ys) {
		nativeTouchesMove(ids, xs, ys);
	}

	public void handleActionCancel(final int[] ids, final float[] xs, final float[] ys) {
		nativeTouchesCancel(ids, xs, ys);
	}

	public void handleKeyDown(final int keyCode) {
		nativeKeyEvent(keyCode, true);
	}

	public void handleKeyUp(final int keyCode) {
		nativeKeyEvent(keyCode, false);
	}

	/** Before the surface exists the engine is not initialised yet, so there is nothing to resume. */
	public void handleOnResume(final boolean notifyEngine) {
		if (surfaceCreated && notifyEngine) {
			nativeOnResume();
		}
	}

	public void handleOnPause() {
		if (surfaceCreated) {
			nativeOnPause();
		}
	}

	public void handleCommitText(final String text) {
		nativeInsertText(text);
	}

	public void handleEditDone() {
		nativeDeleteBackward();
	}

	public String getContentText() {
		return nativeGetContentText();
	}

	public void restartGame() {
		nativeRestartGame();
	}
}

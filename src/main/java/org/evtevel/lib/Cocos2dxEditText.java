/*
 * Text field that holds a GL surface view and hands focus back to it when the back key is pressed.
 * setCocos2dxGLSurfaceView must be called before any back key arrives, because onKeyDown uses the
 * view without a null check.
 */
package org.evtevel.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {
	// ===========================================================
	// Fields
	// ===========================================================

	private Cocos2dxGLSurfaceView glSurfaceView;

	// ===========================================================
	// Constructors
	// ===========================================================

	public Cocos2dxEditText(final Context context) {
		super(context);
	}

	public Cocos2dxEditText(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public Cocos2dxEditText(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	// ===========================================================
	// Getter & Setter
	// ===========================================================
	
	public void setCocos2dxGLSurfaceView(final Cocos2dxGLSurfaceView pCocos2dxGLSurfaceView)
	{
		this.glSurfaceView = pCocos2dxGLSurfaceView;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// The base handling runs first, then true is returned for every key, so each key press is
		// reported as handled whether or not the base class used it.
		super.onKeyDown(KeyCode, event);

		if (KeyCode == KeyEvent.KEYCODE_BACK) {
			glSurfaceView.requestFocus();
		}
		
		return true;
	}
}

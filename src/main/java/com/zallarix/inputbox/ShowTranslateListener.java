/*
 * Callback receiving start and end rectangles when InputBox shows its bar.
 */
package com.zallarix.inputbox;

public interface ShowTranslateListener {
	public void translate(int startX, int startY, int startWidth, int startHeight
			, int endX, int endY, int endWidth, int endHeight);
}

/*
 * Callbacks InputBox sends for IME actions and for each removed, inserted or replaced edit, each
 * followed by onTextChangeFinished.
 */
package com.zallarix.inputbox;

public interface InputListener {
	public void onDonePressed();
	public void onTextReplaced(String text,String newText,int start, int count, int insertedLength);
	public void onTextInserted(String text, String insertedText, int start, int count);
	public void onTextRemoved(String text, int start, int count);
	public void onTextChangeFinished();
}

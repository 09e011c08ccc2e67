/*
 * Pairs a slot number with its button, letting InputBox sort and find buttons by slot.
 */
package com.zallarix.inputbox;

import android.widget.Button;

public class ButtonSlot {
	private int slot;
	private Button button;
	
	public ButtonSlot(int slot, Button button){
		this.slot = slot;
		this.button = button;
	}
	
	public int getSlot(){
		return slot;
	}
	
	public Button getButton(){
		return button;
	}
}

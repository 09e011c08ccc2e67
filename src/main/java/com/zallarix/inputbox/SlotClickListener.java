/*
 * Callback told the slot number of a button InputBox saw clicked.
 */
package com.zallarix.inputbox;

public interface SlotClickListener{
	public void onSlotClicked(int slot);
}

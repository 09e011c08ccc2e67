package org.evtevel.lib.compat;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

/**
 * Turns the text selection action menu (cut/copy/paste) of an edit text on or off.
 */
public class EditTextMenuCompat {
	private static final ActionMode.Callback NO_MENU = new ActionMode.Callback() {
		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
			return false;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
		}
	};

	public static void setSelectionMenuEnabled(EditText editText, boolean enabled) {
		editText.setCustomSelectionActionModeCallback(enabled ? null : NO_MENU);
		editText.setCustomInsertionActionModeCallback(enabled ? null : NO_MENU);
	}
}

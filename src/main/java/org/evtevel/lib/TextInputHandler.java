/*
 * Bridges an Android edit text to the engine's GL surface view by watching text changes and editor
 * actions. beforeTextChanged snapshots the text so afterTextChanged can compare lengths,
 * forwarding added characters with commitText and each removed one as an onEditDone call. When the
 * input method is fullscreen, per-change forwarding is skipped and the editor action sends the
 * whole text instead, after undoing pendingText one character at a time.
 */
package org.evtevel.lib;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

public class TextInputHandler implements TextWatcher, TextView.OnEditorActionListener {
    private final Cocos2dxGLSurfaceView surfaceView;
    /**
     * Snapshot taken in beforeTextChanged and refreshed after each change; only its length is
     * compared.
     */
    private String lastText;
    private String pendingText;

    public TextInputHandler(Cocos2dxGLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
    }

    private boolean isImeFullscreen() {
        final InputMethodManager imm = (InputMethodManager) surfaceView.getCocos2dxEditText().getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isFullscreenMode();
    }

    public void setPendingText(final String pendingText) {
        this.pendingText = pendingText;
    }

    @Override
    public void afterTextChanged(final Editable s) {
        if (isImeFullscreen()) {
            return;
        }

        final int newLength = s.length();
        // Growth sends the characters past the old length, e.g. "ab" to "abcd" commits "cd".
        // Shrinking calls onEditDone once per removed character, e.g. "abcd" to "ab" makes two
        // calls. Equal lengths send nothing.
        final int diff = newLength - lastText.length();

        if (diff > 0)  {
            final String appended = s.subSequence(lastText.length(), s.length()).toString();
            surfaceView.commitText(appended);
        } else {
            for(int i = diff; i < 0; i++) {
                surfaceView.onEditDone();
            }
        }
        lastText = s.toString();
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        lastText = s.toString();
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public boolean onEditorAction(final TextView textView, final int actionID, final KeyEvent keyEvent) {
        // Text typed in fullscreen mode was not forwarded per change, so pendingText is removed
        // with one onEditDone per character and the full text is committed at once.
        if (surfaceView.getCocos2dxEditText() == textView && isImeFullscreen()) {
            if (pendingText != null) {
                for(int i = pendingText.length(); i > 0; --i) {
                    surfaceView.onEditDone();
                }
            }
            final String text = textView.getText().toString();
            String textD = text;
            // The committed text always ends in a newline: "" becomes "\n", "abc" becomes "abc\n",
            // and "abc\n" is unchanged.
            if (textD != null) {
                if (textD.compareTo("") == 0) {
                    textD = "\n";
                } else if ('\n' != textD.charAt(textD.length() - 1)) {
                    textD += '\n';
                }
            }
            surfaceView.commitText(textD);
        }

        if (actionID == EditorInfo.IME_ACTION_DONE) {
            surfaceView.requestFocus();
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs.
        return false;
    }
}

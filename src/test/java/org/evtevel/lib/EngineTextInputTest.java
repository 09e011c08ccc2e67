package org.evtevel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.zallarix.shenwu3.GameActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The engine's text field (Cocos2dxGLSurfaceView statics, TextInputHandler) and its callbacks. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineTextInputTest.FieldEngine.class, EngineTextInputTest.RendererEngine.class, EngineShadow.class})
public class EngineTextInputTest {
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    @Implements(Cocos2dxGLSurfaceView.class)
    public static class FieldEngine extends org.robolectric.shadows.ShadowSurfaceView {
        static boolean refuse;

        @Implementation
        protected boolean nativeOnInsertText(String text, int pos, int length) {
            calls.add("insert " + text + " " + pos + " " + length);
            return !refuse;
        }

        @Implementation
        protected boolean nativeOnRemoveText(String text, int pos, int length) {
            calls.add("remove " + pos + " " + length);
            return true;
        }

        @Implementation
        protected void nativeOnTextChanged() {
            calls.add("changed");
        }

        @Implementation
        protected void nativeOnAttachWithIME() {
            calls.add("attach");
        }

        @Implementation
        protected void nativeOnDetachWithIME(int reason) {
            calls.add("detach " + reason);
        }
    }

    @Implements(Cocos2dxRenderer.class)
    public static class RendererEngine {
        @Implementation
        protected static void nativeInsertText(String text) {
            calls.add("commit " + text);
        }

        @Implementation
        protected static void nativeDeleteBackward() {
            calls.add("deleteBackward");
        }

        @Implementation
        protected static String nativeGetContentText() {
            return "hi";
        }
    }

    private GameActivity activity;

    @Before
    public void startGame() {
        calls.clear();
        FieldEngine.refuse = false;
        // Static: an earlier test's game may have made the field; this game makes its own.
        ReflectionHelpers.setStaticField(Cocos2dxGLSurfaceView.class, "sharedEditText", null);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void awaitCalls(String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !calls.toString().equals(expected); i++) {
            Thread.sleep(20);
        }
        assertEquals(expected, calls.toString());
    }

    @Test
    public void fieldReportsEachEditAndClosesOnReturn() throws Exception {
        Cocos2dxGLSurfaceView.createEditText();
        Cocos2dxGLSurfaceView.setEditTextFrame(30, 40, 200, 50);
        Cocos2dxGLSurfaceView.setEditTextLimit(5);
        Cocos2dxGLSurfaceView.setEditTextKeyboardType(7);
        Cocos2dxGLSurfaceView.setEditTextReturnKeyType(9);
        Cocos2dxGLSurfaceView.setEditTextString("ab");
        Cocos2dxGLSurfaceView.setEditTextPrompt("Name");
        idle();
        EditText field = ReflectionHelpers.getStaticField(Cocos2dxGLSurfaceView.class, "sharedEditText");
        assertEquals(View.INVISIBLE, field.getVisibility());
        assertEquals("Name", field.getHint().toString());
        assertEquals(30, ((android.view.ViewGroup.MarginLayoutParams) field.getLayoutParams()).leftMargin);

        Cocos2dxGLSurfaceView.setEditTextFocus(true, false, false);
        idle();
        assertEquals(View.VISIBLE, field.getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, field.getInputType());
        assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE, field.getImeOptions());

        field.getText().insert(2, "c");
        field.append("defg");  // the limit keeps "de"
        field.getText().delete(0, 1);
        idle();
        awaitCalls("[attach, insert c 2 1, changed, insert de 3 2, changed, remove 0 1, changed]");
        assertEquals("bcde", Cocos2dxGLSurfaceView.getEditTextString());
        Cocos2dxGLSurfaceView.setEditTextCursorPos(9);
        idle();
        assertEquals(4, Cocos2dxGLSurfaceView.getEditTextCursorPos());

        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        awaitCalls("[attach, insert c 2 1, changed, insert de 3 2, changed, remove 0 1, changed, detach 1]");
        assertEquals(View.INVISIBLE, field.getVisibility());
        assertEquals("bcde", Cocos2dxGLSurfaceView.getEditTextString());
    }

    @Test
    public void aRefusedInsertionIsUndoneWithoutReportingTheUndo() throws Exception {
        Cocos2dxGLSurfaceView.createEditText();
        Cocos2dxGLSurfaceView.setEditTextString("ab");
        Cocos2dxGLSurfaceView.setEditTextFocus(true, false, false);
        idle();
        EditText field = ReflectionHelpers.getStaticField(Cocos2dxGLSurfaceView.class, "sharedEditText");
        FieldEngine.refuse = true;
        field.append("c");
        awaitCalls("[attach, insert c 2 1, changed]");
        idle();
        Thread.sleep(100);
        assertEquals("ab", field.getText().toString());
        assertEquals("[attach, insert c 2 1, changed]", calls.toString());
    }

    @Test
    public void keyboardEditsAreCommittedToTheRendererAsTypedAndDeleted() throws Exception {
        Cocos2dxGLSurfaceView.openIMEKeyboard();
        idle();
        Cocos2dxEditText edit = Cocos2dxActivity.getGLSurfaceView().getCocos2dxEditText();
        assertEquals("hi", edit.getText().toString());
        edit.append("!");
        edit.getText().delete(0, 2);
        awaitCalls("[commit !, deleteBackward, deleteBackward]");
        Cocos2dxGLSurfaceView.closeIMEKeyboard();
        idle();
        // Closed, the field no longer reaches the engine.
        edit.append("x");
        Thread.sleep(100);
        assertEquals("[commit !, deleteBackward, deleteBackward]", calls.toString());
    }

    @Test
    public void editTextDialogLimitsTheTextAndHandsItToTheEngineOnDone() throws Exception {
        EngineShadow.calls.clear();
        EditTextDialog dialog = new EditTextDialog(activity, "Name", "Bob", 6, 2, 1, 6);
        dialog.show();
        idle();
        EditText edit = ReflectionHelpers.getField(dialog, "editText");
        assertEquals("Bob", edit.getText().toString());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS, edit.getInputType());
        edit.append(" Lee");
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(EngineShadow.await("editTextDialog "));
        assertEquals("[editTextDialog Bob Le]", EngineShadow.calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void editTextDialogMasksANumberPassword() {
        // kind 2: signed number; class 0: password
        EditTextDialog dialog = new EditTextDialog(activity, "PIN", "", 2, 0, 1, 6);
        dialog.show();
        idle();
        EditText edit = ReflectionHelpers.getField(dialog, "editText");
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                | InputType.TYPE_NUMBER_VARIATION_PASSWORD, edit.getInputType());
    }
}

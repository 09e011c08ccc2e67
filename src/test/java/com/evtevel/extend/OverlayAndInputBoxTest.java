package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zallarix.shenwu3.GameActivity;

import org.evtevel.lib.Cocos2dxActivity;
import org.evtevel.lib.EngineShadow;
import org.evtevel.lib.R;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The overlay buttons and the input bar, entered at the statics the engine calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {EngineShadow.class, OverlayAndInputBoxTest.OverlayNatives.class, OverlayAndInputBoxTest.InputBoxNatives.class})
public class OverlayAndInputBoxTest {
    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    static boolean acceptEdits = true;

    @Implements(DYAppViewManager.class)
    public static class OverlayNatives {
        @Implementation
        protected static void nativeOnButtonCallback(int slot) {
            calls.add("button " + slot);
        }
    }

    @Implements(DYInputBox.class)
    public static class InputBoxNatives {
        @Implementation
        protected static void nativeOnPressedButton(int slot) {
            calls.add("pressed " + slot);
        }

        @Implementation
        protected static boolean nativeOnInsertText(String text, int start, int count) {
            calls.add("insert " + text + " " + start + " " + count);
            return acceptEdits;
        }

        @Implementation
        protected static boolean nativeOnRemoveText(String text, int start, int count) {
            calls.add("remove " + start + " " + count);
            return acceptEdits;
        }

        /** setText, also the one that puts refused text back, is a replacement: accepted. */
        @Implementation
        protected static boolean nativeOnModifyText(String text, int start, int oldCount, int newCount) {
            calls.add("modify " + text);
            return true;
        }

        @Implementation
        protected static void nativeOnEditReturn() {
            calls.add("return");
        }
    }

    private GameActivity activity;

    @Before
    public void startGame() {
        calls.clear();
        acceptEdits = true;
        // InputBox sets the bar's layout params on every layout pass, which asks for the next
        // frame: frames come only when the clock is moved, so idle() ends.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /** Runs the main thread's tasks, those posted from the GL thread included, then the GL queue. */
    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        EngineShadow.flushGlThread();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static byte[] png(int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    @Test
    public void overlayButtonsSitFromTheBottomLeftAndClicksReachTheEngine() throws Exception {
        FrameLayout content = activity.getContentLayout();
        int before = content.getChildCount();
        DYAppViewManager.addTopLayout(false, null);
        idle();
        assertEquals(before + 1, content.getChildCount());
        RelativeLayout top = (RelativeLayout) content.getChildAt(before);

        DYAppViewManager.addButton(3, png(8, 8), 10, 20, 50, 40, false, 0, 0);
        DYAppViewManager.addDialog(new byte[300 * 200 * 4], 100, 0, 300, 200, true, 300, 200);
        DYAppViewManager.addButtonToDialog(5, png(4, 4), 280, 10, 40, 30, false, 0, 0);
        idle();
        ImageButton button = (ImageButton) top.getChildAt(0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) button.getLayoutParams();
        assertEquals(10, lp.leftMargin);
        assertEquals(Math.max(0, Cocos2dxActivity.trueScreenHeight - 40 - 20), lp.topMargin);
        RelativeLayout dialog = (RelativeLayout) top.getChildAt(1);
        ImageButton inDialog = (ImageButton) dialog.getChildAt(0);
        assertEquals(260, ((RelativeLayout.LayoutParams) inDialog.getLayoutParams()).leftMargin);
        assertEquals(160, ((RelativeLayout.LayoutParams) inDialog.getLayoutParams()).topMargin);

        button.performClick();
        inDialog.performClick();
        idle();
        assertEquals(Arrays.asList("button 3", "button 5"), calls);

        DYAppViewManager.removeButton(5);
        DYAppViewManager.setVisible(false);
        idle();
        assertEquals(0, dialog.getChildCount());
        assertEquals(View.INVISIBLE, top.getVisibility());
        DYAppViewManager.removeTopLayout();
        idle();
        assertEquals(before, content.getChildCount());
    }

    @Test
    public void overlayAddedRightAfterCleanShowsOnItsOwn() throws Exception {
        FrameLayout content = activity.getContentLayout();
        int before = content.getChildCount();
        DYAppViewManager.addTopLayout(false, null);
        idle();
        // the engine cleans and adds again before the main thread has run the teardown
        Thread engine = new Thread(() -> {
            DYAppViewManager.clean();
            DYAppViewManager.addTopLayout(false, null);
        });
        engine.start();
        engine.join();
        idle();
        assertEquals(before + 1, content.getChildCount());
        DYAppViewManager.clean();
        idle();
    }

    @Test
    public void inputBarAsksTheEngineAboutEachEditAndRevertsARefusal() throws Exception {
        DYInputBox.createInputBox(60, 8);
        idle();
        DYInputBox.addEditor(0, "Say something", 80, 20, false, 0, 9);
        DYInputBox.addBtn(1, 40, png(10, 10), false, 0, 0, 2.0f);
        DYInputBox.doneLayout();
        DYInputBox.setLimit(5);
        idle();
        EditText edit = (EditText) activity.findViewById(R.id.input_et);
        assertEquals("Say something", edit.getHint().toString());
        assertEquals(60, edit.getLayoutParams().height);
        LinearLayout right = (LinearLayout) activity.findViewById(R.id.right_layout);
        assertEquals(20, right.getChildAt(0).getLayoutParams().height);

        DYInputBox.showKeyboard();
        idle();
        assertEquals(View.VISIBLE, ((View) edit.getParent()).getVisibility());

        edit.getText().insert(0, "hi");
        idle();
        assertEquals("hi", DYInputBox.getString());
        acceptEdits = false;
        edit.getText().append("!");
        idle();
        idle();
        assertEquals(calls.toString(), "hi", edit.getText().toString());
        assertEquals("hi", DYInputBox.getString());
        acceptEdits = true;
        edit.getText().append("123456");
        idle();
        assertEquals("hi123", DYInputBox.getString());

        DYInputBox.setCursorPos(1);
        DYInputBox.setPrompt("Reply");
        idle();
        assertEquals(1, DYInputBox.getCursorPos());
        assertEquals("Reply", edit.getHint().toString());
        DYInputBox.setCursorPos(99);
        idle();
        assertEquals(5, DYInputBox.getCursorPos());

        edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        right.getChildAt(0).performClick();
        idle();
        assertTrue(calls.toString(), calls.containsAll(Arrays.asList("insert hi 0 2", "insert ! 2 1", "modify hi", "return", "pressed 1")));

        DYInputBox.hideKeyboard();
        idle();
        assertEquals(View.INVISIBLE, ((View) edit.getParent()).getVisibility());
    }
}

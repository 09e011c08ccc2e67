package com.renletra.widget.bar;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableString;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.renletra.R;
import com.renletra.emotion.ImageRecord;
import com.renletra.manager.SpannableCache;
import com.renletra.misc.EmojiInputFilter;
import com.renletra.widget.CCEditText;
import com.renletra.widget.CCResizeLayout;
import com.renletra.widget.GridItem;
import com.renletra.widget.PageListener;
import com.renletra.widget.PhotoChannelMenu;

import java.util.ArrayList;

/**
 * Reply bar under the web page: a text field with emoji, a tool pager (photos, faces, "@"), the
 * strip of photos to send and the send button.
 */
public class InputToolBar {

    public interface ReplyCallBack {
        void onReply(String text);
    }

    private Activity activity;
    private View barView;
    private CCEditText editText;
    private FrameLayout panel;
    private ToolAdapter toolAdapter;
    private FaceAdapter faceAdapter;
    private PhotoPreparePanel photoPanel;
    private SpannableCache spannableCache;
    private ReplyCallBack replyCallBack;
    private boolean disableImg = false;
    private boolean disableAt = false;

    public InputToolBar(Activity activity, CCResizeLayout resizeLayout, ReplyCallBack replyCallBack, PhotoChannelMenu.PathCallback pathCallback) {
        this(activity, activity.getWindow().getDecorView(), resizeLayout, replyCallBack, pathCallback);
    }

    public InputToolBar(Activity activity, View rootView, CCResizeLayout resizeLayout, ReplyCallBack replyCallBack, PhotoChannelMenu.PathCallback pathCallback) {
        this.activity = activity;
        this.replyCallBack = replyCallBack;
        barView = View.inflate(activity, R.layout.sdk_input_tool_bar, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        resizeLayout.addView(barView, params);

        editText = (CCEditText) barView.findViewById(R.id.input_tool_edit);
        editText.setFilters(new InputFilter[]{new EmojiInputFilter(activity, editText, 20, 1000)});
        panel = (FrameLayout) barView.findViewById(R.id.input_tool_panel);
        spannableCache = new SpannableCache(activity);

        toolAdapter = new ToolAdapter(activity);
        faceAdapter = new FaceAdapter(activity);
        faceAdapter.setPageListener(new PageListener() {
            @Override
            public void onItemClick(GridItem item) {
                FaceAdapter.FaceItem face = (FaceAdapter.FaceItem) item;
                if (face.getType() == FaceAdapter.FaceItem.EMOJI) {
                    insertEmoji(face.getEmoticon());
                } else if (face.getType() == FaceAdapter.FaceItem.FORCE_SEND) {
                    send();
                }
            }
        });
        photoPanel = new PhotoPreparePanel(activity, pathCallback);
        panel.addView(toolAdapter.getRootView());
        panel.addView(faceAdapter.getRootView());
        panel.addView(photoPanel.getView2());

        barView.findViewById(R.id.input_tool_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPanel(toolAdapter.getRootView());
            }
        });
        barView.findViewById(R.id.input_tool_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        hideTools();
    }

    private void send() {
        replyCallBack.onReply(editText.getText().toString());
    }

    private void insertEmoji(ImageRecord emoji) {
        String label = spannableCache.putText(String.valueOf(emoji.id), emoji.text);
        SpannableString text = spannableCache.getSpannable(label);
        int start = Math.max(editText.getSelectionStart(), 0);
        editText.getText().insert(start, text);
    }

    private void showPanel(View page) {
        hideSoftInput();
        for (int i = 0; i < panel.getChildCount(); i++) {
            View child = panel.getChildAt(i);
            child.setVisibility(child == page ? View.VISIBLE : View.GONE);
        }
        panel.setVisibility(View.VISIBLE);
    }

    public void show(Animation animation, boolean disableImg, boolean disableAt, boolean showKeyboard) {
        this.disableImg = disableImg;
        this.disableAt = disableAt;
        refreshTools();
        barView.setVisibility(View.VISIBLE);
        if (animation != null) {
            barView.startAnimation(animation);
        }
        if (showKeyboard) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hide(Animation animation) {
        hideSoftInput();
        hideTools();
        if (animation != null && barView.getVisibility() == View.VISIBLE) {
            barView.startAnimation(animation);
        }
        barView.setVisibility(View.GONE);
    }

    public void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        editText.clearFocus();
    }

    public void hideTools() {
        panel.setVisibility(View.GONE);
    }

    public boolean isSoftInputVisible() {
        return barView.getVisibility() == View.VISIBLE && editText.hasFocus();
    }

    /**
     * Keeps the bar at the bottom of the resized layout, above the keyboard.
     */
    public void adjustLayout() {
        hideTools();
        barView.requestLayout();
    }

    public void clearInput() {
        editText.setText("");
        photoPanel.refresh();
    }

    public void refreshTools() {
        ArrayList<GridItem> tools = new ArrayList<>();
        if (!disableImg) {
            tools.add(new SelectableItem(activity.getString(R.string.web_sdk_tool_photo), R.drawable.sdk_tool_photo, new ToolAdapter.ToolListener() {
                @Override
                public void onToolClick(SelectableItem tool) {
                    showPhotoPrepare();
                }
            }, true));
        }
        tools.add(new SelectableItem(activity.getString(R.string.web_sdk_tool_face), R.drawable.sdk_tool_face, new ToolAdapter.ToolListener() {
            @Override
            public void onToolClick(SelectableItem tool) {
                showPanel(faceAdapter.getRootView());
            }
        }));
        if (!disableAt) {
            tools.add(new SelectableItem("@", R.drawable.sdk_tool_at, new ToolAdapter.ToolListener() {
                @Override
                public void onToolClick(SelectableItem tool) {
                    editText.getText().insert(Math.max(editText.getSelectionStart(), 0), "@");
                }
            }));
        }
        toolAdapter.setItems(tools);
        photoPanel.refresh();
    }

    /**
     * Shows the strip of photos chosen for the reply, with its add slot.
     */
    public void showPhotoPrepare() {
        photoPanel.refresh();
        refreshTools();
        showPanel(photoPanel.getView2());
    }
}

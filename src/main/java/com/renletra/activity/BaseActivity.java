/*
 * Base activity for shared setup. On create it builds a toast helper, removes the title bar,
 * initialises ScreenUtil, caches a layout inflater and pushes itself onto the activity stack held
 * by AppState. It also routes the back and menu keys through hook methods, plays a slide-out
 * animation on back, and offers helpers for toasts, the soft keyboard and string resources.
 */
package com.renletra.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.renletra.R;
import com.renletra.misc.ScreenUtil;
import com.renletra.misc.SdkLog;
import com.renletra.state.AppState;
import com.renletra.widget.ToastHelper;

/**
 * 基本所有Activity子类继承使用定义基本的需求。
 * 
 */
public class BaseActivity extends Activity {

    private LayoutInflater layoutInflater = null;
    private ToastHelper dialog = null;


    public BaseActivity() {
        this.initialize();
    }

    /**
     * 专属初始化
     */
    private void initialize() {


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkLog.debug("BaseActivity", "BaseActivity onCreate " + this.getClass().getSimpleName());

        dialog = new ToastHelper(this);
        // requestWindowFeature must run before content is set, so subclasses have to call
        // setContentView after super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ScreenUtil.init(this);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pushes this instance onto the shared stack on every create.
        AppState.getInstance(this).getActivityStack().push(this);
    }
    
    public void closeActivity() {
        // finish() closes the activity; onBackPressed then runs, and here it only sets the exit
        // animation.
        finish();
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, on ACTION_DOWN super runs unless isBackIntercepted returns true, and
        // onBackPressed runs in either case. Other back-key actions return true and are consumed.
        boolean result = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!isBackIntercepted()) {
                    result = super.onKeyDown(keyCode, event);
                }
                onBackPressed();
            }
            break;
        case KeyEvent.KEYCODE_MENU: {
            if (!isMenuIntercepted()) {
                result = super.onKeyDown(keyCode, event);
            }
        }
            break;
        default:
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back alone does not finish the activity here; it only sets the
        // slide-out exit animation, with 0 for no enter animation.
        overridePendingTransition(0, R.anim.sdk_base_slide_right_out);
    }

    /**
     * 菜单屏蔽
     */
    private boolean isMenuIntercepted() {
        return false;
    }

    /**
     * Back键是否被控制
     * 
     * @return true:控制back键 false:不控制 默认false
     */
    protected boolean isBackIntercepted() {
        // A subclass returns true to skip super.onKeyDown for back; onBackPressed still runs.
        return false;
    }

    /**
     * 显示提示信息
     * 
     * @param msg
     */
    public void showDialogMessage(String msg) {
        // dialog is created in onCreate, so this must not be called before then.
        dialog.showToast(msg);
    }

    /**
     * 关闭软键盘
     * 
     * @param editText
     *            控件
     */
    public void closeSoftInput(View editText) {
        // Clears focus first, then hides the keyboard using the view's window token.
        editText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 打开软键盘
     * 
     * @param verifyPasswordEditText
     */
    public void showSoftInput(View verifyPasswordEditText) {
        verifyPasswordEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
        imm.showSoftInput(verifyPasswordEditText, InputMethodManager.SHOW_FORCED);
    }

    public String getStringRes(int id) {
        return getResources().getString(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}

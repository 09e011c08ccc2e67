/*
 * Wraps a PopupWindow around a view inflated from a layout id. The result is a full-width,
 * focusable popup that closes when its content is tapped or when Menu or Home is pressed. The
 * constructor inflates the content and wires the dismiss handlers. showAt builds a fresh
 * PopupWindow through createPopupWindow, reports the shown state through onShowStateChanged, and
 * displays the window. dismiss tears the window down and nulls it, and the window's own dismiss
 * listener also reports the hidden state, so onShowStateChanged(false) can arrive from both paths.
 */
package com.renletra.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renletra.R;
import com.renletra.misc.ScreenUtil;

public class BasePopup
{
    protected Context context = null;
    protected View contentView = null;
    protected PopupWindow popupWindow = null;
    
    public BasePopup(Context context, int layoutId)
    {
        this.context = context;
        contentView = View.inflate(this.context, layoutId, null); 
        // Returning false lets the key event continue to other handlers. The popup closes only on
        // ACTION_DOWN, so the matching ACTION_UP is ignored.
        contentView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_HOME)
                {
                    if (event.getAction() == KeyEvent.ACTION_DOWN)
                    {
                        dismiss();
                    }
                }
                return false;
            }
        });
        // A click on the content area that no child view consumes closes the popup.
        contentView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }
    
    /**
     * The window is created focusable, with width and height in pixels or as LayoutParams
     * constants; a style of 0 keeps the default animation.
     */
    protected void createPopupWindow(int width, int height, int style)
    {
        popupWindow = new PopupWindow(contentView, width, height, true);
        // A non-null background, here fully transparent, is set so the outside-touch setting below
        // can take effect.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        popupWindow.setOutsideTouchable(true);
        if(style != 0)
        {
            popupWindow.setAnimationStyle(style);
        }  
        popupWindow.update();
    }
    
    
    /**
     * height is given in dp unless it is WRAP_CONTENT, which passes through unchanged; for
     * example, 200 becomes dpToPx(200). The width is the screen width in portrait and
     * ScreenUtil.getScreenHeight() in landscape.
     */
    public void showAt(View parent, int height, final PopupWindow.OnDismissListener listener, int gravity)
    {
        int screenWidth = ScreenUtil.getScreenWidth();
        Configuration config = this.context.getResources().getConfiguration();
        int popWidth = config.orientation == Configuration.ORIENTATION_LANDSCAPE ?
                ScreenUtil.getScreenHeight() : screenWidth;
        if (ViewGroup.LayoutParams.WRAP_CONTENT != height)
        {
            height = ScreenUtil.dpToPx(height, this.context);
        }
        createPopupWindow(popWidth, height, R.style.menu_pop);
        // Subclasses learn the popup is showing before it appears. The listener below reports
        // false first and then forwards to the caller's listener, if one was given.
        onShowStateChanged(true);
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                onShowStateChanged(false);
                if (listener != null)
                {
                    listener.onDismiss();
                }
            }
        };
        popupWindow.setOnDismissListener(dismissListener);

        popupWindow.showAtLocation(parent, gravity, 0, 0);
        popupWindow.setFocusable(true);
    }
    
    public void showAtGravity(View parent, int height, int gravity)
    {
        showAt(parent, height, null, gravity);
    }

    public void showWithListener(View parent, int height, PopupWindow.OnDismissListener listener)
    {
        showAt(parent, height, listener, Gravity.BOTTOM);
    }

    /**
     * Nulling popupWindow makes a second call do nothing.
     */
    public void dismiss()
    {
    	 if (popupWindow != null)
    	 {
    	    contentView.invalidate();
    	  	onShowStateChanged(false);
    	  	popupWindow.dismiss();
	        popupWindow = null;
    	 }
       
    }
    
    /**
     * Hook for subclasses. It is called with true from showAt, and with false from dismiss and
     * from the window's dismiss listener.
     */
    public void onShowStateChanged(boolean isShow)
    {
        //do nothing
        //this is a callback function when the menu is show state or dismiss state
    }
    
    /**
     * Each item counts 60, and each item past the second takes 12 off: 1 gives 60, 2 gives 120, 4
     * gives 240 - 24 = 216. Zero or a negative count gives 0.
     */
    public int calculateWidth(int count)
    {
        if(count <= 0)
        {
            return 0;
        }
        int result = count * 60;
        if(count > 2)
        {
            result -= (count - 2) * 12;
        }
        return result;
    }    
}

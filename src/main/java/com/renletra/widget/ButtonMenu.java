/*
 * Turns the inflated layout into a menu of nine fixed button slots, each found by resource id and
 * holding a label, an icon and a separator. Subclasses call setButtons with parallel arrays of
 * menu ids and label string ids, which tags the slots in order and records them in items. showMenu
 * then restyles the visible slots and shows the popup at the bottom. A click reads the menu id
 * from the slot's tag and dismisses the popup. It then routes the id to the ItemClickListener if
 * one is set, and otherwise to the subclass's onItemClick.
 */
package com.renletra.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.misc.ImageCache;

/**
 * 普通按钮集合菜单
 */
public abstract class ButtonMenu extends BasePopup
{
    private int                              selectedCount = 0;
    private ButtonItem[]                     buttons       = null;
    /**
     * Maps each menu id to its slot; its size sets how many leading slots updateButtonStyles
     * examines.
     */
    private ImageCache<Integer, ButtonItem>  items         = null;
    private ItemClickListener                listener      = null;
    
    public interface ItemClickListener
    {
        void onItemSelected(int type);
    };
    
    /*
     * 重写 onItemClick 处理事件
     */
    protected ButtonMenu(Context context, int layoutId)
    {
        super(context, layoutId);
        items = new ImageCache<Integer, ButtonItem>();
        // The slot count is fixed at nine, matching the nine ids below; setButtons stops at this
        // length.
        buttons = new ButtonItem[9];
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The tag holds the Integer menu id that setButtons placed on the slot.
                int type = (Integer) v.getTag();
                // The popup closes before the handler runs, so whatever the handler opens appears
                // after this menu is gone.
                dismiss();
                if (ButtonMenu.this.listener != null)
                {
                    ButtonMenu.this.listener.onItemSelected(type);
                }
                else
                {
                    onItemClick(type);
                }
            }
        };
        int[] ids =
        {
            R.id.base_buttons_menu_item_1,
            R.id.base_buttons_menu_item_2,
            R.id.base_buttons_menu_item_3,
            R.id.base_buttons_menu_item_4,
            R.id.base_buttons_menu_item_5,
            R.id.base_buttons_menu_item_6,
            R.id.base_buttons_menu_item_7,
            R.id.base_buttons_menu_item_8,
            R.id.base_buttons_menu_item_9
        };
        int count = buttons.length;
        for (int i = 0; i < count; ++i)
        {
            buttons[i] = new ButtonItem(contentView, ids[i]);
            buttons[i].container.setOnClickListener(listener);
        }
    }

    /**
     * items is cleared first, so a rejected call leaves no ids registered; null arrays, an empty
     * array or mismatched lengths are rejected. Entries map by position, so menuIds[i] goes to
     * slot i. For example, ids {0,1} fill the first two slots and tag them 0 and 1.
     */
    protected void setButtons(int[] menuIds, int[] resTextIds)
    {
        items.clear();
        if (null == menuIds || null == resTextIds || menuIds.length == 0 || menuIds.length != resTextIds.length)
        {
            return;
        }
        int count = menuIds.length;
        for (int i = 0; i < count; ++i)
        {
            if (i >= buttons.length)
            {
                break;
            }
            ButtonItem item = buttons[i];
            RelativeLayout container = item.container;
            String text = context.getString(resTextIds[i]);
            item.label.setText(text);
            int menuId = menuIds[i];
            buttons[i].container.setTag(menuId);
            items.put(menuId, item);
            // Visibility is only ever switched on here; a slot whose id isItemEnabled rejects
            // keeps the visibility the layout gave it.
            if (isItemEnabled(menuId))
            {
                container.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void showMenu(View parent)
    {
        updateButtonStyles();
        showAtGravity(parent, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }
    
    protected abstract void onItemClick(int menuId);

    //control whether the item in the menu is enbabled or not
    protected boolean isItemEnabled(int menuId)
    {
        return true;
    }

    /**
     * Walks the first items.size() slots and counts the visible ones. The first visible slot gets
     * the top background and later ones the normal background. Afterwards, a lone visible slot
     * gets the only-one background; otherwise the last visible slot gets the bottom background.
     * Either way the last visible slot's separator is hidden. Example: three visible slots become
     * top, normal, bottom.
     */
    protected void updateButtonStyles()
    {
        selectedCount = 0;
        int lastSelected = -1;
        int firstSelected = -1;
        int count = items.size();
        for(int i = 0; i < count; ++i)
        {
            RelativeLayout container = buttons[i].container;
            if(container.getVisibility() == View.VISIBLE)
            {
                selectedCount++;
                if(selectedCount == 1)
                {
                    firstSelected = i;
                    buttons[i].container.setBackgroundResource(R.drawable.sdk_base_buttons_menu_round_corner_button_top);
                }
                else
                {
                    buttons[i].container.setBackgroundResource(R.drawable.sdk_base_buttons_menu_round_corner_button_normal);
                }
                lastSelected = i;
            }
        }
        // With no visible slot, nothing is restyled.
        if(selectedCount == 0)
        {
            
        }
        else if(selectedCount == 1)
        {
            buttons[firstSelected].container.setBackgroundResource(R.drawable.sdk_base_buttons_menu_round_corner_button_only_one);
            buttons[lastSelected].separator.setVisibility(View.INVISIBLE);
        }
        else
        {
            buttons[lastSelected].container.setBackgroundResource(R.drawable.sdk_base_buttons_menu_round_corner_button_bottom);
            buttons[lastSelected].separator.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * Holds the views of one slot; each slot container must contain the tv_content, iv_choose and
     * v_sep_line children.
     */
    protected class ButtonItem
    {
        public RelativeLayout container;
        public TextView       label;
        public ImageView      icon;
        public View           separator;
        
        ButtonItem(View contentView, int containerId)
        {
            container = (RelativeLayout)contentView.findViewById(containerId);
            label = (TextView)container.findViewById(R.id.tv_content);
            icon = (ImageView)container.findViewById(R.id.iv_choose);
            separator = container.findViewById(R.id.v_sep_line);
        }
    }
}

/*
 * Shows a paged grid of tools, passing 4 and 2 to setupPager each time setItems supplies a new
 * list. Every item is cast to SelectableItem, both when a ToolHolder binds it and when a click is
 * forwarded to that item's own notifyListener. Bound cells show an icon and a name, and a selected
 * tool also gets a badge with the count held by the app-wide image selector.
 */
package com.renletra.widget.bar;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renletra.R;
import com.renletra.misc.SdkLog;
import com.renletra.state.AppState;
import com.renletra.widget.GridItem;
import com.renletra.widget.PageListener;
import com.renletra.widget.PagerItem;
import com.renletra.widget.PagerView;

import java.util.ArrayList;

public class ToolAdapter extends PagerView
{
    interface ToolListener 
    {
        public void onToolClick(SelectableItem tool);
    }

    private ArrayList<GridItem> items = null;

    public ToolAdapter(Context context)
    {
        super(context);

        setPageListener(new PageListener()
        {
            @Override
            public void onItemClick(GridItem item)
            {
                SelectableItem tool = (SelectableItem)item;
                SdkLog.debug("tool " + tool.getId());
                tool.notifyListener();
            }
        });
    }

    /**
     * Keeps the list and rebuilds the pager; every element must be a SelectableItem, or the casts
     * in bind and in the click listener fail.
     */
    public void setItems(ArrayList<GridItem> newItems)
    {
        items = newItems;
        setupPager(4, 2, newItems, 0);
    }

    @Override
    public PagerItem buildItem(View view)
    {
        return new ToolHolder(view);
    }

    @Override
    public int getItemCount()
    {
        return R.layout.sdk_chat_tool_item;
    }

    class ToolHolder extends PagerItem 
    {
        private ImageView iconView = null;
        private TextView nameView = null;
        private TextView counterView = null;

        public ToolHolder(View v)
        {
            super(v);
            iconView = (ImageView)v.findViewById(R.id.tool);
            nameView = (TextView)v.findViewById(R.id.name);
            counterView = (TextView)v.findViewById(R.id.counter);
        }

        @Override
        public void bind(GridItem item)
        {
            SelectableItem tool = (SelectableItem)item;
            // -1 means no icon, and clearing the bitmap removes whatever icon the view showed
            // before; any other index is used as a drawable resource id.
            if (tool.getIndex() != -1) 
            {
                iconView.setImageResource(tool.getIndex());
            }
            else 
            {
                iconView.setImageBitmap(null);
            }
            nameView.setText(tool.getId());

            // The badge appears only when the tool is selected and the selector reports at least
            // one item; for example, a selected tool with count 3 shows "3", and count 0 hides the
            // badge.
            if (tool.isSelected()) 
            {
                int count = AppState.getInstance().getImageSelector().getSelectedCount();
                if (count > 0) 
                {
                    counterView.setVisibility(View.VISIBLE);
                    counterView.setText(String.valueOf(count));
                }
                else 
                {
                    counterView.setVisibility(View.GONE);
                }
            }
            else 
            {
                counterView.setVisibility(View.GONE);
            }
        }
    }
}

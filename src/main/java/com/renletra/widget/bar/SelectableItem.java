/*
 * Holds a tool entry's id, index and selected flag, all fixed at construction, plus an optional
 * listener. notifyListener passes the item itself to that listener's onToolClick and does nothing
 * if no listener was given.
 */
package com.renletra.widget.bar;

import com.renletra.widget.GridItem;

public class SelectableItem extends GridItem {
    private String id = null;
    private int index = -1;
    private ToolAdapter.ToolListener listener = null;
    /**
     * The three-argument constructor leaves this false.
     */
    private boolean selected = false;

    public SelectableItem(String id, int index, ToolAdapter.ToolListener listener) {
        this.id = id;
        this.index = index;
        this.listener = listener;
        this.selected = false;
    }

    public SelectableItem(String id, int index, ToolAdapter.ToolListener listener, boolean selected) {
        this.id = id;
        this.index = index;
        this.listener = listener;
        this.selected = selected;
    }

    public int getIndex() {
        return this.index;
    }

    public String getId() {
        return this.id;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void notifyListener() {
        if (listener != null) {
            this.listener.onToolClick(this);
        }
    }
}

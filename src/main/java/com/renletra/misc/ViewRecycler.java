package com.renletra.misc;

import java.util.ArrayList;

/**
 * Keeps the views handed out by an adapter, each once.
 */
public class ViewRecycler<T> {

    private ArrayList<T> items = new ArrayList<>();

    public void add(T item) {
        if (!items.contains(item)) {
            items.add(item);
        }
    }
}

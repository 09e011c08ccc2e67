package com.renletra.misc;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Map that keeps insertion order and can also be read by position.
 */
public class ImageCache<K, V> {

    private LinkedHashMap<K, V> map = new LinkedHashMap<>();

    private ArrayList<K> keys = new ArrayList<>();

    public void put(K key, V value) {
        if (!map.containsKey(key)) {
            keys.add(key);
        }
        map.put(key, value);
    }

    public V get(Object key) {
        return map.get(key);
    }

    public V getItem(int index) {
        return map.get(keys.get(index));
    }

    public V remove(Object key) {
        keys.remove(key);
        return map.remove(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public int size() {
        return keys.size();
    }

    public void clear() {
        keys.clear();
        map.clear();
    }

    /**
     * A new cache with the same entries in the same order; the values themselves are shared.
     */
    public ImageCache<K, V> copy() {
        ImageCache<K, V> copy = new ImageCache<>();
        for (K key : keys) {
            copy.put(key, map.get(key));
        }
        return copy;
    }
}

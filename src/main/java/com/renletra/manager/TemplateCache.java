/*
 * A two-way cache. valueCache maps a key to an entry, and keyCache maps that entry's text back to
 * the key. cacheValue asks the subclass for the key through keyOf, the text through textOf and the
 * entry through create. lookup starts from text and follows keyCache to the entry. Entries must
 * extend Entry, because cacheValue casts them to it.
 */
package com.renletra.manager;

import android.content.Context;

import com.renletra.misc.ImageCache;

public abstract class TemplateCache<T> {

    protected Context context = null;

    private int mode = -1;

    protected ImageCache<String, T> valueCache = null;

    protected ImageCache<String, String> keyCache = null;

    private String pattern = null;
    /**
     * Set to the Unicode pop-directional-formatting character, here and again in the constructor.
     */
    private String suffix = "\u202C";

    protected TemplateCache(Context context, String pattern, int mode) {
        this.context = context;
        this.pattern = pattern;
        this.mode = mode;
        valueCache = new ImageCache<>();
        keyCache = new ImageCache<>();
        suffix = '\u202C' + "";
    }

    /**
     * 根据key值和索引key值，获取文本数据
     *
     * @param key key值
     * @return 文本数据 String
     */
    protected T lookup(String key) {
        // A null key or unknown text returns null without reading valueCache.
        if (key == null) {
            return null;
        }

        String keyResult = keyCache.get(key);
        if (keyResult == null) {
            return null;
        }

        T textResult = valueCache.get(keyResult);
        return textResult;
    }

    /**
     * 缓存key值
     *
     * @param tag 标签
     * @param objects 不定参数
     * @return 索引key String
     */
    protected String cacheValue(String tag, Object... objects) {

        String key = keyOf(objects);
        T entry = valueCache.get(key);

        // A hit returns the stored text, so textOf and create run only once for each key.
        if (entry != null) {
            // This cast fails with ClassCastException if T does not extend Entry.
            return ((Entry) entry).getText();
        }

        String text = textOf(objects);
        entry = create(objects);
        ((Entry) entry).setText(text);
        ((Entry) entry).setTag(tag);
        valueCache.put(key, entry);
        // The reverse index is keyed by text; lookup cannot find an entry without it.
        keyCache.put(((Entry) entry).getText(), key);
        return text;
    }

    /**
     * 根据key值截取缓存的索引key
     *
     * @param objects 不定参数
     * @return 缓存的索引key String
     */
    protected abstract String keyOf(Object... objects);

    /**
     * 获取文本数据
     *
     * @param objects 不定参数
     * @return 文本数据 String
     */
    protected abstract String textOf(Object... objects);

    protected abstract T create(Object... objects);

    public abstract static class Entry {

        private String separator = "\n";

        private String text = "";

        private String tag = "";

        private String title = "";

        public void setText(String pattern) {
            text = pattern;
        }

        public String getText() {
            return text;
        }

        public void setTag(String value) {
            tag = value;
        }

    }
}

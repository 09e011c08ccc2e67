/*
 * Caches emoji span entries keyed by image name. putText stores the entry and returns its label.
 * keyCache then maps that label back to the image name, which lets getSpannable find the entry by
 * its label and build a styled SpannableString.
 */
package com.renletra.manager;

import android.content.Context;
import android.text.SpannableString;

import com.renletra.span.EmojiSpan;

public class SpannableCache extends TemplateCache {

    @Override
    protected Object create(Object[] objects) {
        SpannableEntry entry = buildEntry(objects);
        return entry;
    }

    public SpannableCache(Context context) {
        super(context, "@!#[1]&[\\w\\$\\#\\=\\.\\-]+#!@", 2);
    }

    public String putText(String tag, String label) {
        // cacheValue receives an empty tag, and the objects array holds this method's own tag and
        // label. The tag argument therefore becomes both the image name and the cache key.
        String key = cacheValue("", tag, label);
        return key;
    }

    @Override
    protected String cacheValue(String tag, Object... objects) {
        String key = keyOf(objects);
        SpannableEntry entry = (SpannableEntry) valueCache.get(key);
        // If the image name is already cached, the first label is returned even when a different
        // label is passed now.
        if (entry != null) {
            return entry.getText();
        }

        entry = buildEntry(objects);
        // The entry's text is its label, so keyCache is indexed by label; getSpannable must
        // therefore be given the label that putText returned.
        String text = entry.getSpanState().getLabel();
        entry.setText(text);
        entry.setTag(tag);
        valueCache.put(key, entry);
        keyCache.put(entry.getText(), key);
        return text;
    }

    @Override
    protected String keyOf(Object... objects) {
        return (String) objects[0];
    }

    protected SpannableEntry buildEntry(Object... objects) {
        SpannableEntry entry = new SpannableEntry(context);
        EmojiSpan span = entry.getSpanState();
        span.setImageName((String) objects[0]);
        String label = (String) objects[1];
        span.setLabel(label);
        // The span covers the whole label: a label of "[smile]" gets the range 0 to 7.
        span.setRange(0, label.length());
        return entry;
    }

    public SpannableString getSpannable(String key) {
        SpannableEntry entry = (SpannableEntry) lookup(key);
        return entry == null ? null : entry.buildSpannable();
    }

    @Override
    protected String textOf(Object... objects) {
        return "";
    }

    public static class SpannableEntry extends TemplateCache.Entry {
        private Context context = null;

        private String label = "";

        private EmojiSpan spanState = null;

        /**
         * 初始化一个SpannableEntry
         */
        public SpannableEntry(Context context) {
            this.context = context;
            spanState = new EmojiSpan(true);
        }

        public EmojiSpan getSpanState() {
            return spanState;
        }

        /**
         * 根据已有的entry创建一个Spannable对象
         */
        public SpannableString buildSpannable() {
            // Each call builds a new SpannableString from the label. clearSpan then resets the
            // shared span state so the entry can build again later.
            String name = spanState.getLabel();
            SpannableString ss = new SpannableString(name);
            spanState.applySpan(context, ss);
            spanState.clearSpan();
            return ss;
        }
    }
}

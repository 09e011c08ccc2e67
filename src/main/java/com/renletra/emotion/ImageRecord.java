package com.renletra.emotion;

import java.util.ArrayList;
import java.util.List;

/**
 * One emoji: its frames and the text that stands for it in a message.
 */
public class ImageRecord {

    public int id;
    public int index;
    public String thumb;
    public String name;
    /**
     * Written into the message; the form the emoji pattern of SpannableCache matches.
     */
    public String text;
    public List<EmojiImage> images = new ArrayList<>();

    public ImageRecord(int id, int index) {
        this.id = id;
        this.index = index;
        this.text = "@!#1&" + id + "#!@";
    }

    public EmojiImage getImage() {
        if (images.isEmpty()) {
            EmojiImage empty = new EmojiImage();
            empty.data = new byte[0];
            return empty;
        }
        return images.get(0);
    }
}

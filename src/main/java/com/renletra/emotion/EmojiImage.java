package com.renletra.emotion;

/**
 * One frame of an emoji, as read from emotion.zip.
 */
public class EmojiImage {
    public byte[] data;
}

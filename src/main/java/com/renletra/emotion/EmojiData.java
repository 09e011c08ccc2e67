package com.renletra.emotion;

/**
 * The emoji set. ids, thumbs and names are parallel; each id prefixes its frames in
 * assets/emotion.zip ("1001_0.png").
 */
public class EmojiData {

    public static String[] ids = {"1001", "1002", "1003", "1004", "1005", "1006", "1007", "1008"};

    public static String[] thumbs = {"1001.png", "1002.png", "1003.png", "1004.png", "1005.png", "1006.png", "1007.png", "1008.png"};

    public static String[] names = {"微笑", "大笑", "流泪", "生气", "惊讶", "害羞", "点赞", "爱心"};
}

package com.zallarix.lib.showlargeimage.config;

/**
 * 大图浏览的关闭方式：true 为淡出，false 为缩回到缩略图位置
 */
public class ShowImageConfig {
    public static boolean isFadeMode() {
        return false;
    }
}

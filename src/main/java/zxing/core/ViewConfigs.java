/*
 * Holds the display and decoding settings for the scanner view: text hints, corner marker size and
 * color, scan line speed and slide, frame push rate, vibration, one-dimensional formats, harder
 * decoding and AI detection. Values are gathered in the nested Builder, which supplies defaults
 * and normalizes speed and push rate, and build() copies them once into this object, which then
 * offers only getters. The class is Serializable and every field is a primitive or a String, so an
 * instance can be serialized whole, for example as an Intent extra.
 */
package zxing.core;

import android.graphics.Color;

import java.io.Serializable;

public class ViewConfigs implements Serializable {


    /**
     * 是否显示名片界面等待时的文本
     */
    private boolean isShowWaitHintTv;
    private String waitHintText;

    /**
     * 是否显示扫描提示文案
     */
    private boolean isShowTipsTv;

    /**
     * 扫描提示文案内容
     */
    private String tipsText;

    /**
     * 配合tipsText使用，设置文案距底部的距离
     */
    private int tipsBottomMargin;

    /**
     * 四个角的宽度
     */
    private int cornerWidth;

    /**
     * 四个角的长度
     */
    private int cornerHeight;

    /**
     * 四个角的颜色
     */
    private int cornerColor;


    /**
     * 移动速度（1~10）:数值越大，速度越快
     */
    private int scanSpeed;

    /**
     * 设置扫描屏平移距离
     * default 0px
     */
    private int scanFrameSlideLength;

    /**
     * 推送相机帧的频率 default 5 ，每5帧推送一次
     */
    private int pushCameraFreq;

    /**
     * 是否开启震动
     */
    private boolean isVibrate;

    /**
     * 增加一线码的支持
     */
    private boolean isAddOneDFormats;

    /**
     * 试图试别二维码的时候作更细致的识别
     */
    private boolean isTryHarderDecodeFile;

    /**
     * 是否开启AI二维码识别
     */
    private boolean isOpenAIQrDetect;

    /**
     * Copies every Builder field; all checks happen in the Builder setters, so fields never set
     * keep the Builder defaults. Being public, it can also be called with a Builder directly
     * instead of through build().
     */
    public ViewConfigs(Builder builder) {
        this.isShowTipsTv = builder.showTipsTv;
        this.waitHintText = builder.waitHintText;
        this.isShowWaitHintTv = builder.showWaitHintTv;
        this.tipsText = builder.tipsText;
        this.tipsBottomMargin = builder.tipsBottomMargin;
        this.cornerWidth = builder.cornerWidth;
        this.cornerHeight = builder.cornerHeight;
        this.cornerColor = builder.cornerColor;
        this.scanSpeed = builder.scanSpeed;
        this.scanFrameSlideLength = builder.scanFrameSlideLength;
        this.pushCameraFreq = builder.pushCameraFreq;
        this.isVibrate = builder.vibrate;
        this.isAddOneDFormats = builder.addOneDFormats;
        this.isTryHarderDecodeFile = builder.tryHarderDecodeFile;
        this.isOpenAIQrDetect = builder.openAIQrDetect;
    }

    public boolean isShowWaitHintTv() {
        return isShowWaitHintTv;
    }

    public String getWaitHintText() {
        return waitHintText;
    }

    public boolean isShowTipsTv() {
        return isShowTipsTv;
    }

    public String getTipsText() {
        return tipsText;
    }

    public int getTipsBottomMargin() {
        return tipsBottomMargin;
    }

    public int getCornerWidth() {
        return cornerWidth;
    }

    public int getCornerHeight() {
        return cornerHeight;
    }

    public int getCornerColor() {
        return cornerColor;
    }

    /**
     * Always between 1 and 10 when built through the Builder, given its default of 5 and the
     * clamping in setScanSpeed.
     */
    public int getScanSpeed() {
        return scanSpeed;
    }

    public int getScanFrameSlideLength() {
        return scanFrameSlideLength;
    }

    /**
     * Always positive when built through the Builder, since its default is 5 and setPushCameraFreq
     * ignores values of zero or less.
     */
    public int getPushCameraFreq() {
        return pushCameraFreq;
    }

    public boolean isVibrate() {
        return isVibrate;
    }

    public boolean isAddOneDFormats() {
        return isAddOneDFormats;
    }

    public boolean isTryHarderDecodeFile() {
        return isTryHarderDecodeFile;
    }

    public boolean isOpenAIQrDetect() {
        return isOpenAIQrDetect;
    }

    /**
     * Fluent builder whose setters return this so calls can be chained; each build() makes a new
     * ViewConfigs from the current values, so one builder can produce several configs and later
     * setter calls do not change configs already built.
     */
    public static class Builder {

        /**
         * 是否显示名片界面等待时的文本
         */
        private boolean showWaitHintTv = true;
        /**
         * Defaults to an empty string rather than null, but the setter stores null unchecked.
         */
        private String waitHintText = "";

        /**
         * 是否显示扫描提示文案
         */
        private boolean showTipsTv = true;

        /**
         * 扫描提示文案内容
         */
        private String tipsText = "";

        /**
         * 配合tipsText使用，设置文案距底部的距离
         */
        private int tipsBottomMargin = 78;

        /**
         * 四个角的宽度
         */
        private int cornerWidth = 10;

        /**
         * 四个角的长度
         */
        private int cornerHeight = 50;

        /**
         * 四个角的颜色
         */
        private int cornerColor = Color.GREEN;


        /**
         * 移动速度（1~10）:数值越大，速度越快
         */
        private int scanSpeed = 5;

        /**
         * 设置扫描屏平移距离
         */
        private int scanFrameSlideLength = 0;
        /**
         * 推送相机帧的频率
         */
        private int pushCameraFreq = 5;

        /**
         * 是否开启震动
         */
        private boolean vibrate = true;

        /**
         * 增加一线码的支持
         */
        private boolean addOneDFormats = true;

        /**
         * 试图试别二维码的时候作更细致的识别
         */
        private boolean tryHarderDecodeFile = true;

        /**
         * 是否开启AI二维码识别
         */
        private boolean openAIQrDetect = false;


        public Builder setShowWaitHintTv(boolean showWaitHintTv) {
            this.showWaitHintTv = showWaitHintTv;
            return this;
        }

        public Builder setWaitHintText(String waitHintText) {
            this.waitHintText = waitHintText;
            return this;
        }

        public Builder setShowTipsTv(boolean showTipsTv) {
            this.showTipsTv = showTipsTv;
            return this;
        }

        /**
         * Like setWaitHintText, stores the string as given with no null check.
         */
        public Builder setTipsText(String tipsText) {
            this.tipsText = tipsText;
            return this;
        }

        /**
         * No range check, so negative margins pass through unchanged.
         */
        public Builder setTipsBottomMargin(int tipsBottomMargin) {
            this.tipsBottomMargin = tipsBottomMargin;
            return this;
        }

        public Builder setCornerWidth(int cornerWidth) {
            this.cornerWidth = cornerWidth;
            return this;
        }

        public Builder setCornerHeight(int cornerHeight) {
            this.cornerHeight = cornerHeight;
            return this;
        }

        /**
         * Takes a packed ARGB color int, as Color.GREEN is in the default.
         */
        public Builder setCornerColor(int cornerColor) {
            this.cornerColor = cornerColor;
            return this;
        }

        /**
         * Clamps to at most 10 but maps zero or negative input back to the default 5 rather than
         * to 1: 0 or -3 gives 5, 15 gives 10, 7 stays 7.
         */
        public Builder setScanSpeed(int scanSpeed) {
            if(scanSpeed <= 0) {
                this.scanSpeed = 5;
            } else if (scanSpeed > 10) {
                this.scanSpeed = 10;
            } else {
                this.scanSpeed = scanSpeed;
            }
            return this;
        }

        public Builder setScanFrameSlideLength(int scanFrameSlideLength) {
            this.scanFrameSlideLength = scanFrameSlideLength;
            return this;
        }

        /**
         * Zero or negative values are ignored and the previous value is kept, 5 by default; for
         * example setPushCameraFreq(0) after setPushCameraFreq(3) leaves 3.
         */
        public Builder setPushCameraFreq(int pushCameraFreq) {
            if(pushCameraFreq > 0) {
                this.pushCameraFreq = pushCameraFreq;
            }
            return this;
        }


        public Builder setVibrate(boolean vibrate) {
            this.vibrate = vibrate;
            return this;
        }


        public Builder setAddOneDFormats(boolean addOneDFormats) {
            this.addOneDFormats = addOneDFormats;
            return this;
        }

        public Builder setTryHarderDecodeFile(boolean tryHarderDecodeFile) {
            this.tryHarderDecodeFile = tryHarderDecodeFile;
            return this;
        }

        /**
         * The only boolean option that defaults to false, so AI detection stays off unless enabled
         * here.
         */
        public Builder setOpenAIQrDetect(boolean openAIQrDetect) {
            this.openAIQrDetect = openAIQrDetect;
            return this;
        }

        public ViewConfigs build() {
            return new ViewConfigs(this);
        }

    }


}

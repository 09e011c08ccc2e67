package com.zallarix.lib.showlargeimage.showimage;

import java.io.Serializable;

/**
 * 大图浏览中一张图片的信息，随 Intent 的 "urls" 传给浏览界面
 */
public interface OnImageInfo extends Serializable {
    boolean isUseNormalImageView();

    String getCacheUrlKey();

    String getThumUrl();

    String getOriginalImageUrl();

    String getCompressImageUrl();

    long getDateModified();

    int getWidth();

    int getHeight();

    long getFileSize();

    String getPercentStr();

    void setPercentStr(String percentStr);

    void setPercent(int percent);

    int getPercent();

    int getRealWidth();

    int getRealHeight();

    void setRealWidth(int width);

    void setRealHeight(int height);

    boolean isScaleToTopLeft();

    boolean isShowOriginalView();

    void setIsShowOriginalView(boolean isDisplayOriginal);

    int getId();
}

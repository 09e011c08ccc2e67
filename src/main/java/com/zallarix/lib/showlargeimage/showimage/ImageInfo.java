/*
 * Mutable data holder for one image that implements OnImageInfo mostly through plain getters and
 * setters. It also gives a few derived answers: which URL to load, whether the image is elongated
 * enough to anchor at top-left, and whether an original-view option applies. The copy constructor
 * copies every field except dateModified, which getDateModified fills lazily from the thumbnail
 * file's timestamp.
 */
package com.zallarix.lib.showlargeimage.showimage;

import com.zallarix.lib.cache.BitmapMemoryCache;

import java.io.File;

public class ImageInfo implements OnImageInfo {

    public String smallUrl;
    public String url;

    public boolean selected = false;
    public String cacheUrl;

    public int objId;

    public int width;

    public int height;

    public int realWidth;

    public int realHeight;

    /**
     * Compared only against 1, so getCompressImageUrl and isShowOriginalView treat any other value
     * as not original.
     */
    public int isOrigin;

    public long fileSize;

    public String compressImageUrl;

    public int percent;

    public String percentStr;

    public boolean isShowOriginalView = false;

    @Override
    public boolean isUseNormalImageView() {
        return false;
    }

    public long dateModified;

    public ImageInfo() {
    }

    public ImageInfo(ImageInfo imageInfo) {
        smallUrl = imageInfo.smallUrl;
        url = imageInfo.url;
        selected = imageInfo.selected;
        cacheUrl = imageInfo.cacheUrl;
        objId = imageInfo.objId;
        width = imageInfo.width;
        height = imageInfo.height;
        isOrigin = imageInfo.isOrigin;
        fileSize = imageInfo.fileSize;
        compressImageUrl = imageInfo.compressImageUrl;
        realWidth = imageInfo.realWidth;
        realHeight = imageInfo.realHeight;
        isShowOriginalView = imageInfo.isShowOriginalView;

        percent = imageInfo.percent;
        percentStr = imageInfo.percentStr;
    }

    @Override
    public String getCacheUrlKey() {
        return cacheUrl;
    }

    @Override
    public String getThumUrl() {
        return smallUrl;
    }

    /**
     * 压缩图地址可用时返回压缩图地址，否则返回原图地址
     */
    @Override
    public String getOriginalImageUrl() {
        // URLUtil.isValidUrl returns false for null or empty strings, so an unset compressImageUrl
        // falls through to url.
        if (android.webkit.URLUtil.isValidUrl(compressImageUrl)) {
            return compressImageUrl;
        } else {
            return url;
        }
    }

    @Override
    public String getCompressImageUrl() {
        // When isOrigin is 1, the stored compressImageUrl is returned as is, even if null or
        // invalid; otherwise the same choice as getOriginalImageUrl applies.
        if (isOrigin == 1) {
            return compressImageUrl;
        } else {
            return getOriginalImageUrl();
        }
    }

    @Override
    public long getDateModified() {
        // Zero means not yet read, so a missing file leaves it at 0 and the file is checked again
        // on the next call.
        if (dateModified == 0) {
            final File imgFile = new File(smallUrl);
            if (imgFile.exists()) {
                dateModified = imgFile.lastModified();
            }
        }
        return dateModified;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getFileSize() {
        return fileSize;
    }

    @Override
    public String getPercentStr() {
        return percentStr;
    }

    @Override
    public void setPercentStr(String percentStr) {
        this.percentStr = percentStr;

    }

    @Override
    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    public int getPercent() {
        return percent;
    }

    @Override
    public int getRealWidth() {
        return realWidth;
    }

    @Override
    public int getRealHeight() {
        return realHeight;
    }

    @Override
    public boolean isScaleToTopLeft() {
        // True when either side is more than three times the other; for example, 400x1500 gives
        // 3.75. With float division, a zero side against a non-zero one yields infinity and true,
        // while 0x0 gives NaN and false.
        return (realWidth * 1.0f / realHeight > 3 || realHeight * 1.0f / realWidth > 3);
    }

    @Override
    public boolean isShowOriginalView() {
        if (!isShowOriginalView) {
            return false;
        }
        // The option applies only when the flag is set, the item is an original, and no cached
        // file exists yet for url, so it disappears once the original has been cached.
        if (isOrigin == 1) {
            File urlFile = BitmapMemoryCache.getInstance().getCachedFile(url);
            return urlFile == null || !urlFile.exists();
        }
        return false;
    }

    @Override
    public void setIsShowOriginalView(boolean isDisplayOriginal) {
        isShowOriginalView = isDisplayOriginal;
    }

    @Override
    public void setRealWidth(int width) {
        this.realWidth = width;
    }

    @Override
    public void setRealHeight(int height) {
        this.realHeight = height;
    }

    @Override
    public int getId() {
        return objId;
    }
}

package com.zallarix.lib.showlargeimage.loader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.zallarix.lib.utils.PathUtils;

import java.io.File;

/**
 * 大图的网络加载（经 universal-image-loader，原图保存在其磁盘缓存）
 */
public class LargeImageLoader {
    /**
     * loadImage reports the loaded uri as "WIDTHxHEIGHT" + SEPARATOR + local file path.
     */
    public static final String SEPARATOR = "|";

    private static DisplayImageOptions options() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Initialised by BitmapMemoryCache.init at application start.
     */
    private static ImageLoader loader() {
        return ImageLoader.getInstance();
    }

    public static void displayImage(String uri, ImageView imageView, int opts, ImageLoadingListener listener,
                                    ImageLoadingProgressListener progress) {
        loader().displayImage(PathUtils.toFileUri(uri, 0), imageView, options(), listener, progress);
    }

    /**
     * Loads the image and hands the listener its original size and local file, for the tiled view.
     */
    public static void loadImage(final String uri, ImageSize size, int opts, final ImageLoadingListener listener,
                                 ImageLoadingProgressListener progress) {
        final String fileUri = PathUtils.toFileUri(uri, 0);
        loader().loadImage(fileUri, size, options(), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                if (listener != null) listener.onLoadingStarted(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (listener != null) listener.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (listener == null) return;
                File file = PathUtils.isLocalPath(uri) ? new File(uri)
                        : DiskCacheUtils.findInCache(fileUri, ImageLoader.getInstance().getDiskCache());
                if (file == null) {
                    listener.onLoadingComplete(imageUri, view, loadedImage);
                    return;
                }
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
                listener.onLoadingComplete(bounds.outWidth + "x" + bounds.outHeight + SEPARATOR + file.getAbsolutePath(),
                        view, loadedImage);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                if (listener != null) listener.onLoadingCancelled(imageUri, view);
            }
        }, progress);
    }
}

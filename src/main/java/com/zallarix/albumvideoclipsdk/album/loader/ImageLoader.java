package com.zallarix.albumvideoclipsdk.album.loader;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;

/**
 * Loads album thumbnails into the grid; GlideImageLoader is the one in use.
 */
public interface ImageLoader {

    void displayImage(@NonNull Context context, @NonNull Uri path, @NonNull ImageView imageView);

    void displayGif(@NonNull Context context, @NonNull Uri path, @NonNull ImageView imageView);
}

package com.zallarix.albumvideoclipsdk;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.zallarix.albumvideoclipsdk.album.loader.ImageLoader;

public class GlideImageLoader implements ImageLoader {

    private static GlideImageLoader instance;

    private GlideImageLoader() {
    }

    /**
     * Lazily created singleton with a double check under the class lock.
     */
    public static GlideImageLoader getInstance() {
        // Returning the same instance lets AlbumBuilder skip reassigning an unchanged loader.
        if (instance == null) {
            synchronized (GlideImageLoader.class){
                if(instance == null){
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }

    @Override
    public void displayImage(@NonNull Context context, @NonNull Uri path, @NonNull ImageView imageView) {
        // Still images fade in with a cross-fade transition.
        Glide.with(context)
                .load(path)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }

    @Override
    public void displayGif(@NonNull Context context, @NonNull Uri path, @NonNull ImageView imageView) {
        Glide.with(context)
                .asGif()
                .load(path)
                .into(imageView);
    }

}

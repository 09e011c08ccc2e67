package com.zallarix.albumvideoclipsdk;

import android.app.Activity;

import com.zallarix.albumvideoclipsdk.album.Builder.AlbumBuilder;
import com.zallarix.albumvideoclipsdk.album.loader.ImageLoader;

public class AlbumLauncher {

    //ALBUM
    public static AlbumBuilder forAlbum(Activity activity, ImageLoader imageLoader) {
        // Thin entry point that hands on to AlbumBuilder.forAlbum.
        return AlbumBuilder.forAlbum(activity, imageLoader);
    }

}

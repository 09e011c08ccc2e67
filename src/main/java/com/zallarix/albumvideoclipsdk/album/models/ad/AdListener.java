package com.zallarix.albumvideoclipsdk.album.models.ad;

/**
 * Told when an ad view for the photo grid or the album list has been loaded.
 */
public interface AdListener {

    void onPhotosAdLoaded();

    void onAlbumItemsAdLoaded();
}

package com.zallarix.albumvideoclipsdk;

import android.support.v4.content.FileProvider;

/**
 * Empty subclass so it can be declared as its own provider entry.
 */
public class AlbumFileProvider extends FileProvider {
}

package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18's WallpaperManager shadow names this API 36 class, which the SDK 35
 * android-all jar lacks, so WallpaperManager could not load under the tests without it.
 */
public final class WallpaperDescription {
}

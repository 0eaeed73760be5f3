package android.app.wallpaper;

/**
 * Stand-in for a class of the host: Robolectric 4.18.1's WallpaperManager shadow names this
 * Android 16 class in a method signature, and the SDK 35 framework it runs here lacks it, so
 * WallpaperManager could not load. Nothing here calls it.
 */
public final class WallpaperDescription {
}

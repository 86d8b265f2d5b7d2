/*
 * Stand-in for an Android 16 class. Robolectric 4.18.1's WallpaperManager shadow names it, and
 * on SDK 35, which has no such class, WallpaperManager can't load without it. Nothing calls it.
 */
package android.app.wallpaper;

public final class WallpaperDescription {
}

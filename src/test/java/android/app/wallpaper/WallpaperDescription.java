/*
 * Empty stand-in for an SDK 36 class. It only lets Robolectric 4.18.1's wallpaper shadow
 * (ShadowWallpaperManager, which names it in a method) load on SDK 35.
 */
package android.app.wallpaper;

/**
 * It needs no members, because only the presence of the class is required.
 */
public final class WallpaperDescription {
}

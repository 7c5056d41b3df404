package android.app.wallpaper;

/* Stand-in: an empty class of the name that Robolectric's WallpaperManager shadow needs and android-all 15 lacks */
public class WallpaperDescription {
}

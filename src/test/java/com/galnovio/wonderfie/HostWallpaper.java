package com.galnovio.wonderfie;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's wallpaper (registered for every run in src/test/resources/robolectric.properties).
 * Robolectric 4.18.1's own WallpaperManager shadow names android.app.wallpaper.WallpaperDescription,
 * which SDK 35 lacks, so any call fails with NoClassDefFoundError. This shadow takes its place and
 * gives what a device gives: the wallpaper as a bitmap of the screen's size, here one plain colour.
 */
@Implements(WallpaperManager.class)
public class HostWallpaper {

    @Implementation
    protected Drawable getDrawable() {
        DisplayMetrics screen = Resources.getSystem().getDisplayMetrics();
        Bitmap wallpaper = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(0xff2e6f8e);
        return new BitmapDrawable(Resources.getSystem(), wallpaper);
    }
}

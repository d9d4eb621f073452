package com.galnovio.graphlibray.imaging;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.galnovio.wonderfie.util.BitmapUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Decodes image files scaled down to a size, and frees bitmaps. The bitmaps decoded here are
 * remembered (weakly) by path, so recycle(path) frees the one of a file that went away.
 */
public final class BitmapRecycler {

    private static final Map<String, WeakReference<Bitmap>> decoded = new HashMap<String, WeakReference<Bitmap>>();

    private BitmapRecycler() {
    }

    /**
     * The file decoded and scaled for reqWidth x reqHeight (BitmapUtils.loadSampledFile); null when
     * it cannot be read.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        Bitmap bitmap;
        try {
            bitmap = BitmapUtils.loadSampledFile(new File(path), reqWidth, reqHeight);
        } catch (Exception e) {
            return null;
        }
        if (bitmap != null) {
            synchronized (decoded) {
                decoded.put(path, new WeakReference<Bitmap>(bitmap));
            }
        }
        return bitmap;
    }

    public static void recycle(Bitmap bitmap) {
        BitmapUtils.recycleBitmap(bitmap);
    }

    public static void recycle(String path) {
        WeakReference<Bitmap> ref;
        synchronized (decoded) {
            ref = decoded.remove(path);
        }
        if (ref != null) {
            recycle(ref.get());
        }
    }

    public static int getDisplayHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }
}

package com.galnovio.wonderfie.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * A base display task for image loader.
 */
final class DisplayTask implements Runnable {

    /* Image key. */
    final String url;
    /* Cache key. */
    final String key;
    final ImageLoader loader;
    final ImageView imageView;
    final boolean useTag;
    final Callback listener;
    final BitmapProvider provider;
    final Callback errorListener;
    final boolean skipDisplay;

    /**
     * Constructor.
     * @param loader The ImageLoader.
     * @param imgView The ImageView to set image.
     * @param imgKey The image key (uri).
     * @param fromTag Use image key from ImageView tag instead.
     * @param provider The bitmap provider to get bitmap data.
     * @param skipDisplay If true, the decoded bitmap is not displayed.
     * @param cacheKey Cache key.
     * @param listener The display callback listener.
     * @param errorListener If loading failed call this callback listener.
     */
    DisplayTask(ImageLoader loader, ImageView imgView, String imgKey, boolean fromTag,
            BitmapProvider provider, boolean skipDisplay, String cacheKey, Callback listener,
            Callback errorListener) {
        this.loader = loader;
        this.imageView = imgView;
        this.url = imgKey;
        this.useTag = fromTag;
        this.provider = provider;
        this.skipDisplay = skipDisplay;
        this.key = cacheKey;
        this.listener = listener;
        this.errorListener = errorListener;
    }

    @Override
    public void run() {
        // Blocks this worker while the loader is paused. The loop rechecks paused after every
        // wakeup, and an interrupt only leads to another wait.
        synchronized (loader.pauseLock) {
            while (loader.paused) {
                try {
                    loader.pauseLock.wait();
                } catch (Throwable e) {
                }
            }
        }
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // With useTag, the view's current tag must still equal url; otherwise the view now shows
        // another image and nothing is decoded. A null tag becomes the string "null".
        final String prevkey = useTag ? String.valueOf(imageView.getTag()) : url;
        if (url.equals(prevkey)) {
            final Bitmap bmp = provider.decode();
            // With skipDisplay, decode still runs; FileLoadTask, for one, displays or starts a
            // download from inside decode.
            if (!skipDisplay) {
                ImageLoader.deliverBitmap(loader, bmp, url, key, imageView, useTag, listener,
                        errorListener);
            }
        }
    }

}

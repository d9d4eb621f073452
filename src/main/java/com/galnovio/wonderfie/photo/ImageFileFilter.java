package com.galnovio.wonderfie.photo;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the image files (jpg, jpeg, png, bmp, gif, webp) of a directory.
 */
final class ImageFileFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        if (!file.isFile()) {
            return false;
        }
        String name = file.getName().toLowerCase();
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                || name.endsWith(".bmp") || name.endsWith(".gif") || name.endsWith(".webp");
    }
}

package com.galnovio.wonderfie.photo.object;

import java.util.ArrayList;
import java.util.List;

/**
 * One photo album (a MediaStore bucket, or id 0 for all photos) with its images, newest first.
 */
public class AlbumItem {

    private final int id;
    private final String name;
    private final String coverPath;
    private final List<ImageItem> images = new ArrayList<ImageItem>();

    public AlbumItem(int id, String name, String coverPath) {
        this.id = id;
        this.name = name;
        this.coverPath = coverPath;
    }

    public final void addImage(ImageItem item) {
        images.add(item);
    }

    public final List<ImageItem> getImages() {
        return images;
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final String getCoverPath() {
        return coverPath;
    }

    /**
     * Path of the first image, or null for an empty album.
     */
    public final String getFirstPath() {
        return images.isEmpty() ? null : images.get(0).getPath();
    }
}

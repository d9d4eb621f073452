package com.galnovio.wonderfie.photo.object;

/**
 * A day entry of the time index: its title and the grid cell where its section starts.
 */
public class ImageFolder {

    public String title;
    public int offset;

    public final String getName() {
        return title;
    }
}

package com.galnovio.wonderfie.photo.object;

/**
 * Started by PhotoLibrary.preloadAlbums. loadAlbums only builds the list, so the result is stored
 * here as the album cache.
 */
final class AlbumLoader implements Runnable {

    @Override
    public final void run() {
        PhotoLibrary.albumCache = PhotoLibrary.loadAlbums();
    }
}

package com.galnovio.wonderfie.photo.album;

import android.app.Activity;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.action.ActionHandler;
import com.galnovio.wonderfie.photo.PhotoUtils;
import com.galnovio.wonderfie.photo.object.AlbumItem;
import com.galnovio.wonderfie.photo.object.ImageItem;
import com.galnovio.wonderfie.photo.object.PhotoLibrary;
import com.galnovio.wonderfie.request.RequestParams;
import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Local photo actions of the photo grid, all on the MediaStore:
 * 2014101502 (column count) the album list with the day sections of the first album;
 * 2014101503 ({albums: AlbumItem, cols}) the day sections of one album;
 * 2015031001 ({selected, cols}) the album list again after a confirmed selection;
 * 2014121501 (List of paths) deletes the files.
 */
public final class AlbumHandler extends ActionHandler {

    public AlbumHandler(Activity activity) {
        super(activity);
    }

    @Override
    public final ApiResponse handle(int action, RequestParams params) {
        switch (action) {
            case 2014101502:
                return loadAlbumList((Integer) params.getData());
            case 2014101503: {
                Map<String, Object> map = (Map<String, Object>) params.getData();
                AlbumItem album = (AlbumItem) map.get("albums");
                int cols = (Integer) map.get("cols");
                return new ApiResponse(PhotoLibrary.buildSequence(album.getImages(), cols));
            }
            case 2015031001: {
                Map<String, Object> map = (Map<String, Object>) params.getData();
                return loadAlbumList((Integer) map.get("cols"));
            }
            case 2014121501:
                return deleteFiles((List<String>) params.getData());
            default:
                return null;
        }
    }

    /**
     * "list" holds the albums, "index" the album shown (0), and "times"/"sections" its days.
     */
    private static ApiResponse loadAlbumList(int cols) {
        List<AlbumItem> albums = PhotoLibrary.loadAlbums();
        List<ImageItem> images = albums.isEmpty() ? new ArrayList<ImageItem>() : albums.get(0).getImages();
        Map<String, Object> map = PhotoLibrary.buildSequence(images, cols);
        map.put("list", albums);
        map.put("index", 0);
        return new ApiResponse(map);
    }

    private static ApiResponse deleteFiles(List<String> paths) {
        List<String> deleted = new ArrayList<String>();
        for (String path : paths) {
            if (new File(path).delete()) {
                deleted.add(path);
            }
        }
        if (!deleted.isEmpty()) {
            AppUtils.notifyMediaScan(WFApp.getInstance(), deleted.toArray(new String[deleted.size()]), true);
        }
        return new ApiResponse(deleted);
    }
}

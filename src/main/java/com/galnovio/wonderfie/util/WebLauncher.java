package com.galnovio.wonderfie.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Hands work to other apps: the browser, the gallery, the camera and the image cropper. The
 * gallery (request 500), camera (501) and cropper (503) answer in the activity's
 * onActivityResult; the cropper returns the square avatar bitmap in the extras under "data".
 */
public final class WebLauncher {

    static final int REQUEST_GALLERY = 500;
    static final int REQUEST_CAMERA = 501;
    static final int REQUEST_CROP = 503;
    static final int AVATAR_SIZE = 200;

    private WebLauncher() {
    }

    /**
     * Opens url in the browser; an address without a scheme is taken as http.
     */
    public static void open(Activity activity, String url) {
        if (!url.contains("://")) {
            url = "http://" + url;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void openGallery(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * Starts the camera; returns the file Uri (in the app's external cache, where the camera app
     * can write) the photo will be written to.
     */
    public static Uri openCamera(Activity activity) {
        Uri uri = Uri.fromFile(new File(activity.getExternalCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg"));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return uri;
    }

    /**
     * Lets the user crop the image at uri to a square, returned as a bitmap.
     */
    public static void cropPhoto(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", AVATAR_SIZE);
        intent.putExtra("outputY", AVATAR_SIZE);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}

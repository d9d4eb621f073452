package com.torrodor.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Sorts the picture sizes largest area first, so index 0 is the highest quality. The preview sizes
 * are sorted the same way (PreviewSizeComparator).
 */
class PictureSizeComparator implements Comparator<Camera.Size> {
	final CameraController controller;

	PictureSizeComparator(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final int compare(Camera.Size a, Camera.Size b) {
		long areaA = (long) a.width * a.height;
		long areaB = (long) b.width * b.height;
		return areaA > areaB ? -1 : (areaA < areaB ? 1 : 0);
	}
}

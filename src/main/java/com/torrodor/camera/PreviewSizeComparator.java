package com.torrodor.camera;

/**
 * Sorts the preview sizes largest area first, so index 0 is the highest quality.
 */
final class PreviewSizeComparator extends PictureSizeComparator {

	PreviewSizeComparator(CameraController cameraController) {
		super(cameraController);
	}
}

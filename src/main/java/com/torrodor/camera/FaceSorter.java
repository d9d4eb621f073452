package com.torrodor.camera;

import android.hardware.Camera;

import java.util.Comparator;

/**
 * Largest face first, so the nearest person is tracked; equal sizes go by detection score.
 */
final class FaceSorter implements Comparator<Camera.Face> {
	final FaceView view;

	FaceSorter(FaceView faceView) {
		view = faceView;
	}

	@Override
	public final int compare(Camera.Face a, Camera.Face b) {
		int areaA = a.rect.width() * a.rect.height();
		int areaB = b.rect.width() * b.rect.height();
		if (areaA != areaB)
			return areaA > areaB ? -1 : 1;
		return b.score - a.score;
	}
}

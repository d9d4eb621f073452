package com.torrodor.camera;

import android.media.MediaRecorder;

/**
 * The clip ends when the recorder reaches its size or duration limit.
 */
final class SecondaryRecorderInfoHandler implements MediaRecorder.OnInfoListener {
	final CameraController controller;

	SecondaryRecorderInfoHandler(CameraController cameraController) {
		controller = cameraController;
	}

	@Override
	public final void onInfo(MediaRecorder recorder, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED)
			controller.stopSecondaryRecording();
	}
}

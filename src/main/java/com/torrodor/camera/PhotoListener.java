package com.torrodor.camera;

/**
 * Receives the JPEG data of a taken picture.
 */
public interface PhotoListener {
	void onPictureTaken(byte[] data);

	void onLastPictureTaken(byte[] data);
}

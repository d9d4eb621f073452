package com.torrodor.camera;

/**
 * Told after zoomIn, zoomOut or resetZoom changed the zoom level.
 */
public interface CameraEventListener {
	void onZoomChanged();
}

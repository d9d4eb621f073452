package com.torrodor.camera;

import android.content.Context;
import android.view.View;

/**
 * A view laid over the camera preview in its own window; it turns with the UI.
 */
public class CameraOverlayView extends View {
	public CameraOverlayView(Context context) {
		super(context);
	}

	public final void applyRotation(int rotation) {
		setRotation(rotation);
	}
}

package com.galnovio.wonderfie.gui;

import android.view.View;

/**
 * Runs on the UI thread once the camera preview is up: the capture bar, hidden until then,
 * appears.
 */
final class CaptureStartRunnable implements Runnable {
    final CaptureCallback owner;

    CaptureStartRunnable(CaptureCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.activity.bottomLayout.setVisibility(View.VISIBLE);
    }
}

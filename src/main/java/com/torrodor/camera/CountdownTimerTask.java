package com.torrodor.camera;

import android.os.CountDownTimer;

/**
 * The remote countdown: one tick per second with the seconds left, then the picture is taken and
 * the capture key released.
 */
final class CountdownTimerTask extends CountDownTimer {
    final CameraRemoteController controller;
    private final CaptureTask task;
    private final CameraController camera;

    CountdownTimerTask(CameraRemoteController remoteController, long millis, CaptureTask task, CameraController camera) {
        super(millis, 1000L);
        this.controller = remoteController;
        this.task = task;
        this.camera = camera;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if(this.task != null && this.controller.remainingSec > 0) {
            this.task.onCountdownTick(this.controller.remainingSec);
        }
        this.controller.remainingSec--;
    }

    @Override
    public final void onFinish() {
        this.controller.finishCountdown(this.task);
        this.camera.takeGeotaggedPicture();
        this.controller.releaseCaptureKey();
    }
}

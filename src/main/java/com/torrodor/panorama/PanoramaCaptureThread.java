package com.torrodor.panorama;

// Turns the dock one step per tick until enough ticks have passed, then stitches the frames.
final class PanoramaCaptureThread extends Thread {
    final PanoramaController controller;

    PanoramaCaptureThread(PanoramaController panoramaController) {
        this.controller = panoramaController;
    }

    @Override
    public final void run() {
        while (controller.running) {
            try {
                // Ticks count from 1. With maxWaitTicks 11, steps are sent on ticks 1 to 11 and
                // tick 12 stitches.
                controller.elapsedTicks = controller.elapsedTicks + 1;
                if (controller.elapsedTicks <= controller.maxWaitTicks) {
                    // The command byte depends on whether the camera id is 0. A dock version of 16
                    // or more uses sendMode, and lower versions use sendModeAlt.
                    if (controller.camera.getCameraId() == 0) {
                        if (controller.connection.dockVersion >= 16) {
                            controller.connection.getDockIsp().sendMode((byte) 0x21);
                        } else {
                            controller.connection.getDockIsp().sendModeAlt((byte) 0x21);
                        }
                    } else if (controller.connection.dockVersion >= 16) {
                        controller.connection.getDockIsp().sendMode((byte) 0x23);
                    } else {
                        controller.connection.getDockIsp().sendModeAlt((byte) 0x23);
                    }
                } else {
                    // stopCapture clears running and interrupts this thread, so the next sleep
                    // throws at once and the loop exits after stitching.
                    controller.stopCapture();
                    controller.stitcher.setImages(controller.frames);
                    controller.stitcher.stitch();
                }
                // With 11 steps, stitching starts about 12 × 4.5 s = 54 s after the thread starts.
                Thread.sleep(4500L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

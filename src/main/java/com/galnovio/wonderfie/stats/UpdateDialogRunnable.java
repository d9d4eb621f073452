package com.galnovio.wonderfie.stats;

/**
 * Shows the update dialog on the UI thread once the check found a new version.
 */
final class UpdateDialogRunnable implements Runnable {
    final UpdateCheckTask task;

    UpdateDialogRunnable(UpdateCheckTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.checker.showUpdateDialog();
    }
}

package com.galnovio.wonderfie.member.share;

/**
 * Shows a share message dialog on the UI thread.
 */
final class ShareMessageTask implements Runnable {
    final ShareDialog owner;
    final String message;

    ShareMessageTask(ShareDialog owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        owner.showMessage(message);
    }
}

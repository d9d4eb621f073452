package com.galnovio.wonderfie.gui;

import android.os.Message;

import com.galnovio.wonderfie.util.Callback;

/**
 * A click on an item of the item bar reaches the fragment's onIndexChanged with the item ID.
 */
final class ItemCallback implements Callback {
    final BaseFragment owner;

    ItemCallback(BaseFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(Message msg1, Message msg2) {
        owner.onIndexChanged(msg2.arg1);
    }
}

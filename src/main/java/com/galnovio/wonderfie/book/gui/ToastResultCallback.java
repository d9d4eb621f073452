package com.galnovio.wonderfie.book.gui;

import android.widget.Toast;

import com.galnovio.res.WidgetStringIds;
import com.galnovio.wonderfie.task.ApiResponse;
import com.galnovio.wonderfie.task.ResponseCallback;

/**
 * Runs after a magazine save succeeds. It logs the magazine's seq, shows a toast, then hands
 * back the returned number.
 */
final class ToastResultCallback implements ResponseCallback {
    final FreeCombMagListFragment fragment;

    ToastResultCallback(FreeCombMagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // The seq is turned into a string by concatenation, e.g. 42 becomes "42".
        fragment.notifyActivity(WidgetStringIds.seqKey, "" + fragment.magazine.getSeq());
        Toast.makeText(fragment.getActivity(), WidgetStringIds.resultToast, Toast.LENGTH_SHORT).show();
        // The response data must be an Integer, or the cast throws.
        fragment.returnResult((Integer) response.getData());
    }
}

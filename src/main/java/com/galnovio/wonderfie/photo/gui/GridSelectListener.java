package com.galnovio.wonderfie.photo.gui;

import android.graphics.Bitmap;

import com.galnovio.core.CoreStrings;
import com.galnovio.wonderfie.gui.ToolbarPanel;
import com.galnovio.wonderfie.photo.adapter.ImageSelectListener;

/**
 * A long press opens the selection toolbar. A tap counts the selection while the toolbar is open,
 * and otherwise hands the photo to the fragment's selection listener.
 */
final class GridSelectListener implements ImageSelectListener {
    final PhotoListFragment fragment;

    GridSelectListener(PhotoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSelectionStarted() {
        fragment.showPanel(new PhotoActionMenu(this));
        updateCount();
    }

    @Override
    public final void onImageSelected(Bitmap bitmap, String path) {
        if (fragment.isPanelShown()) {
            updateCount();
        } else if (fragment.selectionListener != null) {
            fragment.selectionListener.onPhotoPicked(bitmap, path);
        }
    }

    private void updateCount() {
        ToolbarPanel bar = fragment.getPanel();
        if (bar != null) {
            bar.setTitle(fragment.getString(CoreStrings.SELECTED_COUNT, fragment.photoAdapter.getSelectedCount()));
        }
    }
}

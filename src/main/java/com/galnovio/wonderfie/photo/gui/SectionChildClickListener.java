package com.galnovio.wonderfie.photo.gui;

import android.view.View;
import android.widget.ExpandableListView;

import com.galnovio.wonderfie.photo.object.ImageFolder;

/**
 * A day of the time panel scrolls the grid to that day's first cell and closes the panel.
 */
final class SectionChildClickListener implements ExpandableListView.OnChildClickListener {
    final PhotoListFragment fragment;

    SectionChildClickListener(PhotoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        ImageFolder folder = (ImageFolder) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
        fragment.scrollToPosition(folder.offset);
        fragment.toggleAlbumPanel(true);
        return true;
    }
}

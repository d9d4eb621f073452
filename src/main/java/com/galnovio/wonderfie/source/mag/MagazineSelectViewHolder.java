package com.galnovio.wonderfie.source.mag;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one magazine of the manage grid.
 */
final class MagazineSelectViewHolder {
    final MagazineSelectAdapter owner;
    ImageView image;
    TextView title;
    CheckBox checkBox;

    MagazineSelectViewHolder(MagazineSelectAdapter owner) {
        this.owner = owner;
    }
}

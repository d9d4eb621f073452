package com.galnovio.wonderfie.source.mag;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one magazine template of the grid.
 */
final class MagazineTemplateViewHolder {
    final MagazineTemplateAdapter owner;
    ImageView image;
    TextView title;
    ImageView badge;

    MagazineTemplateViewHolder(MagazineTemplateAdapter owner) {
        this.owner = owner;
    }
}

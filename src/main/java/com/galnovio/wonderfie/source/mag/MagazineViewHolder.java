package com.galnovio.wonderfie.source.mag;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one magazine of the horizontal list.
 */
final class MagazineViewHolder {
    final MagazineAdapter owner;
    ImageView imageView;
    TextView titleView;

    MagazineViewHolder(MagazineAdapter owner) {
        this.owner = owner;
    }
}

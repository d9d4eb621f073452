// Stand-in for StickyGridHeaders' StickyGridHeadersBaseAdapter (shipped obfuscated as
// com.tonicartos.widget.stickygridheaders.a): an adapter whose items are grouped under headers.
package com.tonicartos.widget.stickygridheaders;

import android.view.View;
import android.widget.ListAdapter;

public interface a extends ListAdapter {

    /** The number of headers (sections). */
    int f();

    /** The number of items under the header at the given index. */
    int b(int header);

    /** The view of the header at the given index, reusing convertView when it is not null. */
    View a(int header, View convertView);
}

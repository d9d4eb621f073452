package com.galnovio.wonderfie.template.adapter;

/**
 * Supplies ImageListAdapter with the image of a position: anything the adapter's ImageLoader
 * displays (a resource id or a url), or null for none.
 */
public interface ItemProvider {
	Object getItem(int position);
}

package com.galnovio.wonderfie.view;

/**
 * Told when the user taps a page view without turning the page, e.g. to show or hide overlays.
 */
public interface ViewListener {

	void onToggle();
}

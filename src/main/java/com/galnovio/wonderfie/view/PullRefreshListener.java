package com.galnovio.wonderfie.view;

/**
 * Told by a PullToRefreshView about a pull of its header and about load-more at its end. Each
 * listener implements the steps it cares about.
 */
public interface PullRefreshListener {

	/**
	 * The header is pulled to percent (0..100) of the distance that starts a refresh.
	 */
	default void onPullProgress(int percent) {
	}

	/**
	 * A refresh starts; fromPull is true when the user pulled the header.
	 */
	default void onRefresh(boolean fromPull) {
	}

	/**
	 * The list end was reached: load the given page (1, 2, ... after a refresh).
	 */
	default void onLoadMore(int page) {
	}
}

/*
 * Wraps the first list or grid found among its inflated children, adding a header text above it
 * and a footer text below it. A downward drag that starts with the list at its top is intercepted
 * as a pull. The header grows with half the finger travel, and a release past 80 dp calls refresh,
 * which tells the listener. onScroll passes events on to the optional scroll listener, then asks
 * for the next page when the last row is visible. The refreshing and loadingMore flags block
 * further pulls and load-more requests until onRefreshComplete or reset clears them.
 */
package com.galnovio.wonderfie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovio.R;

/**
 * Vertical container around one list or grid (its child in the layout). Pulling the list down at
 * its top shows a header and, released far enough, starts a refresh; scrolling to the end of the
 * list, while load-more is on, shows a footer and asks for the next page.
 */
public class PullToRefreshView extends LinearLayout implements AbsListView.OnScrollListener {

	/**
	 * Its minimum height follows the pull distance while the user pulls.
	 */
	private TextView				header;

	private TextView				footer;

	private AbsListView				listView;

	private PullRefreshListener		listener;

	private AbsListView.OnScrollListener	scrollListener;

	private boolean					refreshEnabled	= true;

	private boolean					footerEnabled	= true;

	private boolean					loadMoreEnabled	= true;

	private boolean					refreshing;

	private boolean					loadingMore;

	/**
	 * Last page passed to onLoadMore. refresh and reset set it back to 0, so the first load-more
	 * after them asks for page 1.
	 */
	private int						page;

	private int						touchSlop;

	/**
	 * Y position of the ACTION_DOWN seen by onInterceptTouchEvent; the pull is measured from it.
	 */
	private float					downY;

	/**
	 * Set once a gesture is intercepted as a pull; it routes onTouchEvent to the pull handling.
	 */
	private boolean					pulling;

	/**
	 * Half the finger travel, in pixels.
	 */
	private int						pullDistance;

	public PullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		// A drag must go further than this before it counts as a pull, so taps and small moves
		// stay with the list.
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		this.header = new TextView(context);
		this.header.setGravity(Gravity.CENTER);
		this.header.setVisibility(GONE);
		this.footer = new TextView(context);
		this.footer.setGravity(Gravity.CENTER);
		this.footer.setText(R.string.ptr_loading_more);
		this.footer.setVisibility(GONE);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		attachViews();
	}

	private void attachViews() {
		// A header that already has a parent means the views are attached, so nothing is added
		// twice.
		if (this.header.getParent() != null) {
			return;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof AbsListView) {
				this.listView = (AbsListView) child;
				// The list keeps only one scroll listener, so this view takes it and forwards
				// events to the listener set by setScrollListener.
				this.listView.setOnScrollListener(this);
				LayoutParams params = (LayoutParams) child.getLayoutParams();
				// The list takes the room between header and footer.
				params.height = 0;
				params.weight = 1;
				child.setLayoutParams(params);
				break;
			}
		}
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		this.header.setPadding(padding, padding, padding, padding);
		this.footer.setPadding(padding, padding, padding, padding);
		// Index 0 puts the header above the list; the footer is appended after it.
		addView(this.header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(this.footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final void setOnRefreshListener(PullRefreshListener listener) {
		this.listener = listener;
	}

	public final void setScrollListener(AbsListView.OnScrollListener listener) {
		this.scrollListener = listener;
	}

	public final void setRefreshEnabled(boolean enabled) {
		this.refreshEnabled = enabled;
	}

	public final void setFooterEnabled(boolean enabled) {
		this.footerEnabled = enabled;
		// onScroll checks footerEnabled, so turning the footer off also stops load-more.
		if (!enabled) {
			this.footer.setVisibility(GONE);
		}
	}

	public final void setLoadMoreEnabled(boolean enabled) {
		this.loadMoreEnabled = enabled;
	}

	public final boolean isRefreshing() {
		return this.refreshing;
	}

	/**
	 * Back to the first page with no refresh or load running.
	 */
	public final void reset() {
		this.page = 0;
		this.refreshing = false;
		this.loadingMore = false;
		this.pulling = false;
		this.header.setVisibility(GONE);
		this.footer.setVisibility(GONE);
	}

	/**
	 * Starts a refresh from code; fromPull is handed on to the listener.
	 */
	public final void refresh(boolean fromPull) {
		this.refreshing = true;
		this.loadingMore = false;
		this.page = 0;
		this.header.setText(R.string.ptr_refreshing);
		// Drops the height left over from the pull, so the header shrinks to fit its text.
		this.header.setMinHeight(0);
		this.header.setVisibility(VISIBLE);
		this.footer.setVisibility(GONE);
		if (this.listener != null) {
			// The listener is called synchronously, after the flags are set, so it sees
			// isRefreshing() return true.
			this.listener.onRefresh(fromPull);
		}
	}

	public final void autoRefresh(boolean fromPull) {
		refresh(fromPull);
	}

	/**
	 * Ends the running refresh or load-more.
	 */
	public final void onRefreshComplete() {
		// Until this runs, refreshing blocks pulls and load-more, and loadingMore blocks further
		// pages.
		this.refreshing = false;
		this.loadingMore = false;
		this.header.setVisibility(GONE);
		this.footer.setVisibility(GONE);
	}

	private boolean listAtTop() {
		if (this.listView == null) {
			return true;
		}
		// A missing or empty list counts as being at the top, so a pull can still refresh it.
		if (this.listView.getChildCount() == 0) {
			return true;
		}
		// At the top means the first item is shown and its top is not above the list's top
		// padding, so the list is not scrolled.
		return this.listView.getFirstVisiblePosition() == 0
				&& this.listView.getChildAt(0).getTop() >= this.listView.getPaddingTop();
	}

	private int triggerDistance() {
		// 80 dp, for example 160 px on a screen with a density of 2.
		return (int) (80 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While a refresh runs, every touch goes to the list.
		if (!this.refreshEnabled || this.refreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			this.downY = ev.getY();
			this.pulling = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			// Only downward travel counts. Returning true takes the rest of the gesture from the
			// list, which receives ACTION_CANCEL.
			if (ev.getY() - this.downY > this.touchSlop && listAtTop()) {
				this.pulling = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!this.pulling) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE: {
			// Example with a trigger of 160 px: 400 px of travel gives 200, so the header says
			// release and the progress is min(100, 125) = 100. With 100 px of travel the distance
			// is 50 and the progress is 31.
			this.pullDistance = (int) Math.max(0, (ev.getY() - this.downY) / 2);
			int trigger = triggerDistance();
			this.header.setVisibility(VISIBLE);
			this.header.setMinHeight(this.pullDistance);
			this.header.setText(this.pullDistance >= trigger ? R.string.ptr_release : R.string.ptr_pull);
			if (this.listener != null) {
				this.listener.onPullProgress(Math.min(100, this.pullDistance * 100 / trigger));
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.pulling = false;
			// Only a release past the trigger refreshes; a cancel or a short pull just hides the
			// header.
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && this.pullDistance >= triggerDistance()) {
				refresh(true);
			} else {
				this.header.setVisibility(GONE);
			}
			this.pullDistance = 0;
			return true;
		default:
			return true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (this.scrollListener != null) {
			this.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (this.scrollListener != null) {
			this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// The last row is in sight: the next page is asked for once.
		if (this.footerEnabled && this.loadMoreEnabled && !this.refreshing && !this.loadingMore
				&& totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Example: 10 + 5 visible rows out of a total of 15 meets the condition. Setting
			// loadingMore stops further calls until onRefreshComplete, reset or refresh clears it.
			this.loadingMore = true;
			this.page++;
			this.footer.setVisibility(VISIBLE);
			if (this.listener != null) {
				this.listener.onLoadMore(this.page);
			}
		}
	}
}

// Stand-in for StickyGridHeaders' com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView
// (obfuscated method names): a GridView showing the items of an adapter of type a in sections,
// each section opened by a header row across the whole width. While scrolling, the header of the
// section at the top stays pinned to the top edge until a() turns that off.
package com.tonicartos.widget.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FILLER = 1;
    private static final int TYPE_ITEM = 2;

    private int numColumns = 1;
    private boolean headersSticky = true;
    private HeaderAdapter wrapper;
    private View stickyHeader;
    private int stickyHeaderIndex = -1;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        setClipChildren(false);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClipChildren(false);
    }

    /** Headers scroll away with their sections instead of staying pinned at the top. */
    public void a() {
        headersSticky = false;
        stickyHeader = null;
        invalidate();
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.numColumns = Math.max(1, numColumns);
        if (wrapper != null) {
            wrapper.rebuild();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof a) {
            wrapper = new HeaderAdapter((a) adapter);
            super.setAdapter(wrapper);
        } else {
            wrapper = null;
            super.setAdapter(adapter);
        }
        stickyHeader = null;
        stickyHeaderIndex = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!headersSticky || wrapper == null || getChildCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        int header = wrapper.headerOf(first);
        if (header < 0) {
            return;
        }
        // The header of the top section is drawn over the top edge, pushed up by the next header.
        View firstChild = getChildAt(0);
        if (wrapper.positionOfHeader(header) == first && firstChild.getTop() >= getPaddingTop()) {
            return;
        }
        if (stickyHeaderIndex != header || stickyHeader == null) {
            stickyHeader = wrapper.delegate.a(header, stickyHeader);
            stickyHeaderIndex = header;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        measureHeader(stickyHeader, width);
        int height = stickyHeader.getMeasuredHeight();
        stickyHeader.layout(0, 0, width, height);
        int top = getPaddingTop();
        int next = wrapper.positionOfHeader(header + 1);
        if (next >= 0 && next <= getLastVisiblePosition()) {
            View nextChild = getChildAt(next - first);
            if (nextChild != null && nextChild.getTop() < top + height) {
                top = nextChild.getTop() - height;
            }
        }
        int save = canvas.save();
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
        canvas.translate(getPaddingLeft(), top);
        stickyHeader.draw(canvas);
        canvas.restoreToCount(save);
    }

    private static void measureHeader(View header, int width) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        int heightSpec;
        if (params != null && params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else {
            heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
    }

    /**
     * A cell holding a header: one column wide in the grid, it lays its header out across the
     * whole width of the grid (the cells beside it are empty fillers of the same height).
     */
    final class HeaderCell extends FrameLayout {
        View header;

        HeaderCell(Context context) {
            super(context);
            setClipChildren(false);
        }

        void setHeader(View header) {
            if (this.header != header) {
                removeAllViews();
                this.header = header;
                ViewGroup parent = (ViewGroup) header.getParent();
                if (parent != null) {
                    parent.removeView(header);
                }
                addView(header);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int gridWidth = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                    - StickyGridHeadersGridView.this.getPaddingRight();
            if (gridWidth <= 0) {
                gridWidth = MeasureSpec.getSize(widthMeasureSpec) * numColumns;
            }
            measureHeader(header, gridWidth);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
    }

    /**
     * An empty cell beside a header, or after the last item of a section: as tall as the cell on
     * its left, which the grid adds and measures first.
     */
    static final class FillerCell extends View {

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = 0;
            if (getParent() instanceof ViewGroup) {
                ViewGroup grid = (ViewGroup) getParent();
                int index = grid.indexOfChild(this);
                if (index > 0) {
                    height = grid.getChildAt(index - 1).getMeasuredHeight();
                }
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    /**
     * Lays the sections out as grid cells: each section starts on a new row with its header cell
     * and numColumns - 1 fillers, then its items, then fillers up to the end of the row.
     */
    final class HeaderAdapter extends BaseAdapter {
        final a delegate;
        /** Per grid position: TYPE_* in the high bits, header or item index in the low bits. */
        private final List<long[]> cells = new ArrayList<long[]>();
        private final List<Integer> headerPositions = new ArrayList<Integer>();

        HeaderAdapter(a delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            });
            build();
        }

        void rebuild() {
            build();
            stickyHeader = null;
            stickyHeaderIndex = -1;
            notifyDataSetChanged();
        }

        private void build() {
            cells.clear();
            headerPositions.clear();
            int headers = delegate.f();
            if (headers == 0) {
                for (int i = 0; i < delegate.getCount(); i++) {
                    cells.add(new long[] {TYPE_ITEM, i, -1});
                }
                return;
            }
            int item = 0;
            for (int h = 0; h < headers; h++) {
                headerPositions.add(cells.size());
                cells.add(new long[] {TYPE_HEADER, h, h});
                for (int c = 1; c < numColumns; c++) {
                    cells.add(new long[] {TYPE_FILLER, -1, h});
                }
                int count = delegate.b(h);
                for (int i = 0; i < count; i++) {
                    cells.add(new long[] {TYPE_ITEM, item++, h});
                }
                int rest = count % numColumns;
                if (rest != 0) {
                    for (int c = rest; c < numColumns; c++) {
                        cells.add(new long[] {TYPE_FILLER, -2, h});
                    }
                }
            }
        }

        int headerOf(int position) {
            return position >= 0 && position < cells.size() ? (int) cells.get(position)[2] : -1;
        }

        int positionOfHeader(int header) {
            return header >= 0 && header < headerPositions.size() ? headerPositions.get(header) : -1;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            long[] cell = cells.get(position);
            return cell[0] == TYPE_ITEM ? delegate.getItem((int) cell[1]) : null;
        }

        @Override
        public long getItemId(int position) {
            long[] cell = cells.get(position);
            return cell[0] == TYPE_ITEM ? delegate.getItemId((int) cell[1]) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            long[] cell = cells.get(position);
            return cell[0] == TYPE_ITEM && delegate.isEnabled((int) cell[1]);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            long[] cell = cells.get(position);
            if (cell[0] == TYPE_ITEM) {
                int type = delegate.getItemViewType((int) cell[1]);
                return type == IGNORE_ITEM_VIEW_TYPE ? type : type + 2;
            }
            return cell[0] == TYPE_HEADER ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            long[] cell = cells.get(position);
            if (cell[0] == TYPE_ITEM) {
                return delegate.getView((int) cell[1], convertView, parent);
            }
            if (cell[0] == TYPE_HEADER) {
                HeaderCell holder = convertView instanceof HeaderCell ? (HeaderCell) convertView
                        : new HeaderCell(getContext());
                holder.setHeader(delegate.a((int) cell[1], holder.header));
                return holder;
            }
            return convertView instanceof FillerCell ? convertView : new FillerCell(getContext());
        }
    }
}

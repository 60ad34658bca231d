/*
 * Draws a group header pinned over the top of a list whose adapter is a SegmentListAdapter, and
 * slides it up as the next group's first row reaches it. The list listens to its own scrolling:
 * onScroll binds the header to the first visible row's group and works out an upward offset, and
 * dispatchDraw paints the header over the rows, shifted by that offset. The header is measured and
 * laid out with the list but is not one of its children.
 */
package com.gardetec.widget.segmentlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list whose top shows the header of the group in view, pinned; the next group's header pushes
 * it up as it arrives.
 */
public class SegmentListView extends ListView implements AbsListView.OnScrollListener {

    private View pinnedHeader;
    /**
     * Zero or negative: how far the pinned header is pushed above the top.
     */
    private int headerOffset;

    public SegmentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list is its own scroll listener, and this drives the header; a later
        // setOnScrollListener call replaces it.
        super.setOnScrollListener(this);
    }

    public void setPinnedHeaderView(View header) {
        pinnedHeader = header;
        requestLayout();
    }

    public View getPinnedHeaderView() {
        return pinnedHeader;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null)
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null)
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
    }

    @Override
    public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
        if (pinnedHeader == null || !(getAdapter() instanceof SegmentListAdapter) || totalCount == 0)
            return;
        SegmentListAdapter adapter = (SegmentListAdapter) getAdapter();
        adapter.bindHeaderView(pinnedHeader, first, first + 1);
        headerOffset = 0;
        // Child 1 is the second visible row, the one whose top can push the header.
        View next = getChildAt(1);
        if (next != null && first + 1 < totalCount
                && adapter.groupOfPosition(first + 1) != adapter.groupOfPosition(first)) {
            // With a 60 px header and the next group's row at top 45, the offset is -15; at top 80
            // it stays 0.
            headerOffset = Math.min(0, next.getTop() - pinnedHeader.getHeight());
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the rows so it stays on top; skipped while the list shows no rows.
        if (pinnedHeader != null && getChildCount() > 0) {
            canvas.save();
            canvas.translate(0, headerOffset);
            drawChild(canvas, pinnedHeader, getDrawingTime());
            canvas.restore();
        }
    }
}

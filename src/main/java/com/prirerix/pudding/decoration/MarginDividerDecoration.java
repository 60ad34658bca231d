/*
 * Reserves space for each divider in getItemOffsets and draws the drawable into that same space in
 * onDraw. onDraw calls getItemOffsets again for each visible child, so what is drawn always
 * matches what was reserved. The divider's thickness is the drawable's intrinsic height, so
 * setDrawable must be called before the list lays out its rows.
 */
package com.prirerix.pudding.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider under each row of a list, inset at both ends by the margin that the row's holder gives
 * (MarginProvider); above the first row and under the last one only when asked to.
 */
public class MarginDividerDecoration extends RecyclerView.ItemDecoration {

    public interface MarginProvider {
        int getMargin();
    }

    /**
     * Needed before the first layout, since both overrides read it.
     */
    private Drawable drawable;
    private boolean showFirst = true;
    private boolean showLast = true;

    public MarginDividerDecoration(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setShowFirst(boolean showFirst) {
        this.showFirst = showFirst;
    }

    public void setShowLast(boolean showLast) {
        this.showLast = showLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets a bottom divider unless it is the last and showLast is off; only position
        // 0 can get one on top.
        int position = parent.getChildAdapterPosition(view);
        int height = drawable.getIntrinsicHeight();
        boolean last = position == parent.getAdapter().getItemCount() - 1;
        // With a 2 px drawable, 3 items and both flags off: item 0 gets top 0 and bottom 2, item 1
        // bottom 2, item 2 bottom 0.
        outRect.set(0, position == 0 && showFirst ? height : 0, 0, !last || showLast ? height : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // One Rect is reused for every child, since getItemOffsets overwrites all four sides.
        Rect offsets = new Rect();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.ViewHolder holder = parent.getChildViewHolder(child);
            // Holders that do not implement MarginProvider get a divider that spans the full width
            // between the list's paddings.
            int margin = holder instanceof MarginProvider ? ((MarginProvider) holder).getMargin() : 0;
            getItemOffsets(offsets, child, parent, state);
            int left = parent.getPaddingLeft() + margin;
            int right = parent.getWidth() - parent.getPaddingRight() - margin;
            // Draws into the gap above the child only where getItemOffsets left one.
            if (offsets.top > 0)
                draw(canvas, left, child.getTop() - offsets.top, right, child.getTop());
            if (offsets.bottom > 0)
                draw(canvas, left, child.getBottom(), right, child.getBottom() + offsets.bottom);
        }
    }

    private void draw(Canvas canvas, int left, int top, int right, int bottom) {
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(canvas);
    }
}

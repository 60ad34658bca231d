/*
 * Reserves space under list rows and paints the drawable there. getItemOffsets makes room the
 * drawable's intrinsic height tall and onDraw fills it. Both ask hasDivider, so with showLast off
 * the final adapter item gets neither.
 */
package com.prirerix.pudding.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A divider under each row of a list, inset from the left, and under the last row only when
 * asked to.
 */
public class HintDivider extends RecyclerView.ItemDecoration {

    private Drawable drawable;
    private int inset;
    private boolean showLast = true;

    /**
     * The context is not used. setDrawable must run before the list lays out, because both
     * overrides read the drawable's height directly.
     */
    public HintDivider(Context context) {
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setInset(int inset) {
        this.inset = inset;
    }

    public void setShowLast(boolean showLast) {
        this.showLast = showLast;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // Compares the adapter position, not the child index, so with 5 items only position 4 is
        // left out; a child with no position (-1) still gets a divider.
        return showLast || parent.getChildAdapterPosition(child) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, hasDivider(view, parent) ? drawable.getIntrinsicHeight() : 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent))
                continue;
            // Adding the translation lets the divider move with a row while it animates.
            int top = child.getBottom() + (int) child.getTranslationY();
            drawable.setBounds(parent.getPaddingLeft() + inset, top, parent.getWidth() - parent.getPaddingRight(),
                    top + drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
    }
}

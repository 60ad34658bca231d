package com.bruce.pickerview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the wheel picker library's LoopView (not served by any registry), with the members
 * that CatalogPickerDialog calls. It shows its items as a wheel of five rows with the selected one
 * in the middle; dragging or flinging turns it, and when it settles on another item the listener
 * hears of it. It loops round the ends unless setNotLoop() was called.
 */
public class LoopView extends View {

    private static final int ROWS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private List<String> items = new ArrayList<>();
    private LoopListener listener;
    private boolean loop = true;
    private int fontHeight;
    /** The turn of the wheel in rows: the selected item is the nearest whole row. */
    private float offset;
    private ValueAnimator settle;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        fontHeight = getFontHeight(paint);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (settle != null)
                    settle.cancel();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                turnTo(offset + dy / rowHeight());
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                settleAt(Math.round(offset - vy / rowHeight() / 4));
                return true;
            }
        });
    }

    /** The height of a line of text drawn with paint. */
    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return (int) Math.ceil(metrics.descent - metrics.ascent);
    }

    /** Stops the wheel from looping round its ends. */
    public void setNotLoop() {
        loop = false;
    }

    public void setArrayList(ArrayList<String> items) {
        this.items = items;
        invalidate();
    }

    public void setInitPosition(int position) {
        if (settle != null)
            settle.cancel();
        offset = position;
        invalidate();
    }

    /** The selected item, or -1 when there is none. */
    public int getSelectedItem() {
        if (items.isEmpty())
            return -1;
        int position = Math.round(offset);
        return loop ? Math.floorMod(position, items.size()) : position;
    }

    public void setListener(LoopListener listener) {
        this.listener = listener;
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setFontHeight(int height) {
        fontHeight = height;
        requestLayout();
    }

    private float rowHeight() {
        return fontHeight * 2f;
    }

    private void turnTo(float position) {
        offset = loop ? position : Math.max(0, Math.min(items.size() - 1, position));
        invalidate();
    }

    private void settleAt(int position) {
        final int before = getSelectedItem();
        if (!loop)
            position = Math.max(0, Math.min(items.size() - 1, position));
        settle = ValueAnimator.ofFloat(offset, position).setDuration(200);
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                turnTo((Float) animation.getAnimatedValue());
                if (animation.getAnimatedFraction() == 1f && getSelectedItem() != before && listener != null)
                    listener.onItemSelect(LoopView.this, getSelectedItem());
            }
        });
        settle.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP && (settle == null || !settle.isRunning()))
            settleAt(Math.round(offset));
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (rowHeight() * ROWS), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty())
            return;
        float row = rowHeight();
        float middle = getHeight() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int first = (int) Math.floor(offset) - ROWS / 2 - 1;
        for (int position = first; position <= first + ROWS + 2; position++) {
            if (!loop && (position < 0 || position >= items.size()))
                continue;
            float y = middle + (position - offset) * row;
            float distance = Math.abs(y - middle) / (row * (ROWS / 2f + 1));
            if (distance >= 1)
                continue;
            paint.setColor(distance < 0.5f / (ROWS / 2f + 1) ? 0xFF222222 : 0xFF999999);
            paint.setAlpha((int) (255 * (1 - distance)));
            canvas.drawText(items.get(Math.floorMod(position, items.size())), getWidth() / 2f,
                    y - (metrics.ascent + metrics.descent) / 2, paint);
        }
        paint.setAlpha(255);
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(0, middle - row / 2, getWidth(), middle - row / 2, paint);
        canvas.drawLine(0, middle + row / 2, getWidth(), middle + row / 2, paint);
    }
}

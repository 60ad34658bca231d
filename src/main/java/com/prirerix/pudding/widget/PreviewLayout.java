/*
 * A FrameLayout that paints a swappable frame drawable after its own background and before its
 * children. The nested drawable only forwards to whatever frame was set. Callers swap frames
 * through getFrameDrawable().setFrame. The layout is the drawable's callback, so invalidations
 * reach this view. Bounds are reset on every draw, to half of each padding inside the edges.
 */
package com.prirerix.pudding.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The page an idiom is shown on: its background, and a frame drawn behind its text, halfway
 * into its padding.
 */
public class PreviewLayout extends FrameLayout {

    /** Draws the page's frame, if it has one. */
    public static class FrameDrawable extends Drawable {
        private Drawable frame;

        public void setFrame(Drawable frame) {
            this.frame = frame;
            // invalidateSelf goes to the callback, the layout, which redraws only because
            // verifyDrawable accepts this drawable.
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (frame != null) {
                frame.setBounds(getBounds());
                frame.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    private final FrameDrawable frameDrawable = new FrameDrawable();

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout normally skips onDraw; without this the frame never shows.
        setWillNotDraw(false);
        frameDrawable.setCallback(this);
    }

    public FrameDrawable getFrameDrawable() {
        return frameDrawable;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == frameDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: padding 40 on every side of a 400-wide view gives left 20 and right 380.
        frameDrawable.setBounds(getPaddingLeft() / 2, getPaddingTop() / 2,
                getWidth() - getPaddingRight() / 2, getHeight() - getPaddingBottom() / 2);
        frameDrawable.draw(canvas);
    }
}

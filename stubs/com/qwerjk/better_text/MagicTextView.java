package com.qwerjk.better_text;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the outlined text view library, which is not served: a text view that draws an
 * outer shadow round its text.
 */
public class MagicTextView extends TextView {

    public MagicTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the outer shadow: its blur radius, its offset and its colour. */
    public void addOuterShadow(float radius, float dx, float dy, int color) {
        setShadowLayer(radius, dx, dy, color);
    }
}

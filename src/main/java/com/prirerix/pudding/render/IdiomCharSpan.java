package com.prirerix.pudding.render;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * One character of an idiom's title, drawn in the accent colour while enabled; previews switch
 * it off.
 */
public class IdiomCharSpan extends CharacterStyle {

    private final int color;
    private boolean enabled = true;

    public IdiomCharSpan(int color) {
        this.color = color;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        if (enabled)
            paint.setColor(color);
    }
}

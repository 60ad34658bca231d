package com.prirerix.pudding.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * An action label in an idiom page: "compose" or "memo" opens that editor.
 */
public class ActionSpan extends CharacterStyle {

    private final String action;
    private final int color;

    public ActionSpan(String action, int color) {
        this.action = action;
        this.color = color;
    }

    public String getAction() {
        return action;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setFakeBoldText(true);
    }
}

package com.prirerix.pudding.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * A link in an idiom page: to an idiom ("idiom") or to a web look-up ("browse") of its value.
 */
public class IdiomSpan extends CharacterStyle {

    private final String type;
    private final String value;

    public IdiomSpan(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setUnderlineText(true);
    }
}

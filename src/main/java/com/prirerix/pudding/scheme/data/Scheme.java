package com.prirerix.pudding.scheme.data;

import android.graphics.Color;
import android.text.Layout;

/**
 * A preset look of the page: sample text and name, alignment, colours, and the ids of its
 * background, font and frame, as compose/schemes.json holds it.
 */
public class Scheme {

    String id;
    String name;
    String text;
    /** "left", "center" or "right". */
    String align;
    String textColor;
    String backgroundColor;
    String backgroundId = "";
    String fontId = "";
    String frameId = "";
    /** Vertical padding of the page, dp. */
    int padding;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CharSequence getText() {
        return text;
    }

    public Layout.Alignment getAlignment() {
        if ("center".equals(align))
            return Layout.Alignment.ALIGN_CENTER;
        return "right".equals(align) ? Layout.Alignment.ALIGN_OPPOSITE : Layout.Alignment.ALIGN_NORMAL;
    }

    public int getTextColor() {
        return Color.parseColor(textColor);
    }

    public int getBackgroundColor() {
        return Color.parseColor(backgroundColor);
    }

    public String getBackgroundId() {
        return backgroundId;
    }

    public String getFontId() {
        return fontId;
    }

    public String getFrameId() {
        return frameId;
    }

    public int getPadding() {
        return padding;
    }
}

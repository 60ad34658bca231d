package com.prirerix.pudding.compose.event;

/**
 * Posted by the format sheet: a text style, its colour and size (sp).
 */
public class TextStyleEvent {

    public final int color;
    public final int size;
    public final String styleName;

    public TextStyleEvent(String styleName, int color, int size) {
        this.styleName = styleName;
        this.color = color;
        this.size = size;
    }
}

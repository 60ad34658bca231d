package com.prirerix.pudding.compose.event;

/**
 * Posted by the format sheet: the text's margin and line spacing (dp); 0 keeps one as it is.
 */
public class SpacingEvent {

    public final int margin;
    public final int spacing;

    public SpacingEvent(int margin, int spacing) {
        this.margin = margin;
        this.spacing = spacing;
    }
}

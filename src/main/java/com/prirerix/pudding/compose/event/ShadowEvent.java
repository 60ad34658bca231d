package com.prirerix.pudding.compose.event;

/**
 * Posted by the format sheet: the colour of the text's shadow (0 for none).
 */
public class ShadowEvent {

    public final int color;

    public ShadowEvent(int color) {
        this.color = color;
    }
}

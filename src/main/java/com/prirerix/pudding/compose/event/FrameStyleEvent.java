package com.prirerix.pudding.compose.event;

/**
 * Posted by the format sheet: the id of the frame to draw around the text.
 */
public class FrameStyleEvent {

    public final String styleId;

    public FrameStyleEvent(String styleId) {
        this.styleId = styleId;
    }
}

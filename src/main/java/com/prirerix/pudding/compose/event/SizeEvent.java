package com.prirerix.pudding.compose.event;

/**
 * Posted by the format sheet: the page's paddings (dp); a negative one is kept as it is.
 */
public class SizeEvent {

    public final int paddingHorizontal;
    public final int paddingVertical;

    public SizeEvent(int paddingHorizontal, int paddingVertical) {
        this.paddingHorizontal = paddingHorizontal;
        this.paddingVertical = paddingVertical;
    }
}

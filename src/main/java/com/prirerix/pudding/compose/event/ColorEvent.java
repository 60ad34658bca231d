package com.prirerix.pudding.compose.event;

/**
 * Posted by a colour panel: the colour picked, the panel's tag and the colour's column.
 */
public class ColorEvent {

    public final String tag;
    public final int color;
    public final int column;

    public ColorEvent(String tag, int color, int column) {
        this.tag = tag;
        this.color = color;
        this.column = column;
    }
}

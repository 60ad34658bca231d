package com.prirerix.pudding.compose.event;

/**
 * Posted by the format sheet: the text's font style (a Typeface style such as Typeface.BOLD).
 */
public class FontEvent {

    public final int font;

    public FontEvent(int font) {
        this.font = font;
    }
}

package com.prirerix.pudding.compose.event;

import com.prirerix.pudding.typeface.data.FontItem;

/**
 * Posted by the format sheet: the font file to write in.
 */
public class FontFamilyEvent {

    public final FontItem font;

    public FontFamilyEvent(FontItem font) {
        this.font = font;
    }
}

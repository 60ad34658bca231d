package com.prirerix.pudding.typeface.data;

import java.util.Map;

/**
 * The preview texts of typeface_preview.json, by font tag.
 */
public class FontInfo {

    public static class Font {
        public String text;
    }

    Map<String, Font> fonts;

    /** The preview of that tag, else the default one. */
    public Font find(String tag) {
        Font font = fonts.get(tag);
        return font != null ? font : fonts.get("default");
    }
}

package com.prirerix.pudding.typeface.data;

import java.io.File;

/**
 * A font file: its name (the file name without extension), its path, and the tag of its preview
 * text in typeface_preview.json.
 */
public class FontItem {

    private final String path;
    private final String name;
    private final String tag = "default";

    public FontItem(String path) {
        this.path = path;
        String file = new File(path).getName();
        int dot = file.lastIndexOf('.');
        name = dot > 0 ? file.substring(0, dot) : file;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getTag() {
        return tag;
    }
}

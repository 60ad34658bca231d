package com.prirerix.pudding.typeface.data;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The known font files, by path.
 */
public class FontCatalog {

    private final Map<String, FontItem> items = new LinkedHashMap<>();

    /** The item of a font file, made on first sight; null when the file is no font. */
    public synchronized FontItem obtain(String path) {
        FontItem item = items.get(path);
        if (item == null && path.toLowerCase(Locale.ROOT).matches(".*\\.(ttf|otf|ttc)")) {
            item = new FontItem(path);
            items.put(path, item);
        }
        return item;
    }

    public synchronized Collection<FontItem> getList() {
        return items.values();
    }

    /** The item whose name or path is that, or null. */
    public synchronized FontItem findByName(String name) {
        for (FontItem item : items.values()) {
            if (item.getName().equals(name) || item.getPath().equals(name))
                return item;
        }
        return null;
    }

    synchronized void clear() {
        items.clear();
    }
}

package com.prirerix.pudding.typeface.data;

import android.content.Context;
import android.graphics.Typeface;

import com.lorsalor.game.chineseidiom.App;

import com.prirerix.pudding.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The font files the app knows: the installed ones (the app's shipped fonts among them) and those
 * found on storage.
 */
public class FontRepository {

    private static final FontRepository INSTANCE = new FontRepository();

    private final FontCatalog catalog = new FontCatalog();
    private final Map<String, Typeface> typefaces = new HashMap<>();

    public static FontRepository getInstance() {
        return INSTANCE;
    }

    public FontCatalog getCatalog() {
        return catalog;
    }

    /** Starts the catalog again from the installed fonts, installing the shipped ones first. */
    public void reload() {
        Context context = App.getContext();
        File installed = new File(context.getFilesDir(), "fonts");
        installed.mkdirs();
        try {
            for (String name : context.getAssets().list("fonts")) {
                File file = new File(installed, name);
                if (!file.exists())
                    FileUtils.copy(context.getAssets().open("fonts/" + name), file);
            }
        } catch (IOException e) {
            // The shipped fonts are missed; the installed ones still list.
        }
        catalog.clear();
        for (File file : installed.listFiles()) {
            catalog.obtain(file.getAbsolutePath());
        }
    }

    /** The font's typeface, or null when the file cannot be loaded. */
    public synchronized Typeface getTypeface(FontItem item) {
        Typeface typeface = typefaces.get(item.getPath());
        if (typeface == null) {
            try {
                typeface = Typeface.createFromFile(item.getPath());
                typefaces.put(item.getPath(), typeface);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return typeface;
    }
}

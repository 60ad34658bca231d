package com.prirerix.pudding.compose.theme;

import com.google.gson.Gson;

/**
 * Holds the live theme of the idiom pages. The format sheet edits it in place; reset() brings
 * back the saved theme.
 */
public class ThemeManager {

    private static final Gson GSON = new Gson();
    private static final ThemeManager INSTANCE = new ThemeManager();

    private final String saved = GSON.toJson(new Theme());
    private Theme theme = GSON.fromJson(saved, Theme.class);

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Theme getTheme() {
        return theme;
    }

    /** Drops the edits: the live theme becomes the saved one again. */
    public void reset() {
        theme = GSON.fromJson(saved, Theme.class);
    }
}

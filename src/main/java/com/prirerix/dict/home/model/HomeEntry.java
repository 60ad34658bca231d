package com.prirerix.dict.home.model;

import android.graphics.Color;

/**
 * One lobby card: the id of the screen it opens, its title, its colour ("#RRGGBB") and whether it
 * stands out from the stack.
 */
public class HomeEntry {

    private String id;
    private String title;
    private String color;
    private boolean highlighted;

    public String getId() {
        return id;
    }

    public CharSequence getTitle() {
        return title;
    }

    public int getColor() {
        return Color.parseColor(color);
    }

    public boolean isHighlighted() {
        return highlighted;
    }
}

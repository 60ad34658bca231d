/*
 * Loads the colour list on the first count() and keeps it for the process.
 */
package com.prirerix.pudding.color.data;

import android.graphics.Color;

import com.lorsalor.game.chineseidiom.App;

import base.app.util.JsonLoader;

/**
 * The usual colours of compose/colors.json, by column.
 */
public class ColorResolver {

    private static String[] colors;

    public static synchronized int count() {
        if (colors == null)
            colors = JsonLoader.load(App.getContext(), "compose/colors.json", String[].class);
        return colors.length;
    }

    public static int getColor(int column) {
        // Columns wrap round: with 8 colours, column 9 gives colour 1.
        return Color.parseColor(colors[column % count()]);
    }
}

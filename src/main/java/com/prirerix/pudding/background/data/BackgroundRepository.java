package com.prirerix.pudding.background.data;

import android.content.Context;

import com.lorsalor.game.chineseidiom.App;

import base.app.util.JsonLoader;

/**
 * The background images of compose/backgrounds.json, by id.
 */
public class BackgroundRepository {

    private static class Background {
        String id;
        String image;
    }

    private static BackgroundRepository instance;

    private final Background[] backgrounds;

    private BackgroundRepository(Context context) {
        backgrounds = JsonLoader.load(context, "compose/backgrounds.json", Background[].class);
    }

    public static synchronized BackgroundRepository getInstance() {
        if (instance == null)
            instance = new BackgroundRepository(App.getContext());
        return instance;
    }

    /** The image of the background of that id, or 0 for none. */
    public int getResourceId(String backgroundId) {
        Context context = App.getContext();
        for (Background background : backgrounds) {
            if (background.id.equals(backgroundId))
                return context.getResources().getIdentifier(background.image, "drawable", context.getPackageName());
        }
        return 0;
    }

    /** The colour a background is painted in: opaque black stands for the default, white paper. */
    public static int adjustColor(int color) {
        return color == 0xFF000000 ? 0xFFFFFFFF : color;
    }
}

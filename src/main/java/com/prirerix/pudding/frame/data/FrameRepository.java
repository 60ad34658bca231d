package com.prirerix.pudding.frame.data;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.graphics.ColorUtils;

import com.lorsalor.game.chineseidiom.App;

import base.app.util.JsonLoader;

/**
 * The frames of compose/frames.json.
 */
public class FrameRepository {

    private static FrameRepository instance;
    private static final FrameStyle NONE = new FrameStyle();

    private final FrameStyle[] styles;

    private FrameRepository(Context context) {
        styles = JsonLoader.load(context, "compose/frames.json", FrameStyle[].class);
    }

    public static synchronized FrameRepository getInstance() {
        if (instance == null)
            instance = new FrameRepository(App.getContext());
        return instance;
    }

    /** The frame of that id, or null. */
    public FrameStyle getStyle(String frameId) {
        for (FrameStyle style : styles) {
            if (style.id.equals(frameId))
                return style;
        }
        return null;
    }

    /** The frame of that id; for none, a frame that draws nothing and keeps no insets. */
    public FrameStyle get(String styleId) {
        FrameStyle style = getStyle(styleId);
        return style != null ? style : NONE;
    }

    /** The frame's image, or 0 for none. */
    public int getResourceId(String frameId) {
        FrameStyle style = getStyle(frameId);
        Context context = App.getContext();
        return style == null ? 0 : context.getResources().getIdentifier(style.image, "drawable", context.getPackageName());
    }

    /** A frame colour that stands out from the background a little: a fifth of the text colour. */
    public static int computeColor(int textColor, int backgroundColor) {
        return ColorUtils.blendARGB(backgroundColor, textColor, 0.2f);
    }

    public PorterDuffColorFilter getColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}

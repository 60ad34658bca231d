package com.prirerix.pudding.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen measures and unit conversions.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();

    /** Reads the display metrics again, e.g. after a configuration change. */
    public static void init() {
        metrics = Resources.getSystem().getDisplayMetrics();
    }

    public static float dpToPx(float dp) {
        return dp * metrics.density;
    }

    public static int getScreenWidth() {
        return metrics.widthPixels;
    }

    /** The size of a dimension attribute of the context's theme, in pixels. */
    public static int resolveAttrDimension(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return TypedValue.complexToDimensionPixelSize(value.data, context.getResources().getDisplayMetrics());
    }

    public static int getScreenHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /** The height of the window's visible part: less than the screen while the keyboard shows. */
    public static int getWindowHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height();
    }
}

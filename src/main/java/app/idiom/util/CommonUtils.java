/*
 * Thin one-call wrappers over TimeUtils and View for the game.
 */
package app.idiom.util;

import android.view.View;

import com.prirerix.pudding.utils.TimeUtils;

/**
 * Small helpers of the fill-in-the-blank game.
 */
public class CommonUtils {

    public static boolean isSameDay(long millis) {
        // True only when millis falls on today, as TimeUtils.isToday decides.
        return TimeUtils.isToday(millis);
    }

    public static void setBackgroundRes(View view, int drawable) {
        view.setBackgroundResource(drawable);
    }
}

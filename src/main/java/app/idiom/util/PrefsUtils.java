/*
 * Keeps two values in the private "blank_game" preferences: the last play time and a pending flag.
 * Both read 0 until they are first set.
 */
package app.idiom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembered facts of the fill-in-the-blank game.
 */
public class PrefsUtils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("blank_game", Context.MODE_PRIVATE);
    }

    public static long getLastPlayTime(Context context) {
        return prefs(context).getLong("last_play_time", 0);
    }

    public static void setLastPlayTime(Context context, long time) {
        // apply writes to disk in the background, but later reads in this process already see the
        // new value.
        prefs(context).edit().putLong("last_play_time", time).apply();
    }

    /** Non-zero when a new puzzle waits to be introduced. */
    public static int getPendingFlag(Context context) {
        return prefs(context).getInt("pending_flag", 0);
    }

    public static void setPendingFlag(Context context, int flag) {
        prefs(context).edit().putInt("pending_flag", flag).apply();
    }
}

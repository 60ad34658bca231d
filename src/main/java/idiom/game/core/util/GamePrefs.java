package idiom.game.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembered facts of the games in the lobby.
 */
public class GamePrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("game_prefs", Context.MODE_PRIVATE);
    }

    /** When the fill-in-the-blank game was last opened from the lobby (ms), 0 if never. */
    public static long getBlankTime(Context context) {
        return prefs(context).getLong("blank_time", 0);
    }

    public static void setBlankTime(Context context, long time) {
        prefs(context).edit().putLong("blank_time", time).apply();
    }
}

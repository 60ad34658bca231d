package app.ui.data.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembered facts of the guess game.
 */
public class ConfigStore {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("guess_game", Context.MODE_PRIVATE);
    }

    /** Non-zero when the intro is to be shown at the next start. */
    public static int getPendingFlag(Context context) {
        return prefs(context).getInt("pending_flag", 0);
    }

    public static void setPendingFlag(Context context, int flag) {
        prefs(context).edit().putInt("pending_flag", flag).apply();
    }
}

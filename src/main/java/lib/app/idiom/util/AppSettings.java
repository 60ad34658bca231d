/*
 * Reads and writes three int settings in the private preference file app_settings, each 0 until
 * written. Setters save with apply, so the disk write happens in the background while later reads
 * in the process see the new value at once.
 */
package lib.app.idiom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings of the settings screen: language (0 system, 1 simplified, 2 traditional Chinese),
 * daily reminder and debug mode.
 */
public class AppSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static int getLanguage(Context context) {
        return prefs(context).getInt("language", 0);
    }

    /**
     * Setters store any int as given; nothing checks the language against 0 to 2.
     */
    public static void setLanguage(Context context, int language) {
        prefs(context).edit().putInt("language", language).apply();
    }

    public static int getReminder(Context context) {
        return prefs(context).getInt("reminder", 0);
    }

    public static void setReminder(Context context, int reminder) {
        prefs(context).edit().putInt("reminder", reminder).apply();
    }

    public static int getDebug(Context context) {
        return prefs(context).getInt("debug", 0);
    }

    public static void setDebug(Context context, int debug) {
        prefs(context).edit().putInt("debug", debug).apply();
    }
}

package common.base.content.util;

import android.content.Context;

/**
 * Remembered choices of the search screen.
 */
public class AppPrefs {

    /** 0 any position, 1 beginning, 2 middle, 3 end. */
    public static int getSearchFilter(Context context) {
        return context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).getInt("search_filter", 0);
    }

    public static void setSearchFilter(Context context, int filter) {
        context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit().putInt("search_filter", filter).apply();
    }
}

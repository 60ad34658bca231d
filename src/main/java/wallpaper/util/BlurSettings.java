/*
 * Stores the wallpaper's blur type and level as ints in the private preference file wallpaper,
 * defaulting to type 0 and level 50.
 */
package wallpaper.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * How the live wallpaper blurs: its type (0 none, 1 normal, 2 solid, 3 outer, 4 inner) and its
 * level (0 to 100).
 */
public class BlurSettings {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("wallpaper", Context.MODE_PRIVATE);
    }

    public static int getBlurType(Context context) {
        return prefs(context).getInt("blur_type", 0);
    }

    public static void setBlurType(Context context, int type) {
        prefs(context).edit().putInt("blur_type", type).apply();
    }

    public static int getBlurLevel(Context context) {
        return prefs(context).getInt("blur_level", 50);
    }

    /**
     * The level is stored unchecked, so values outside 0 to 100 are saved as given; apply writes
     * in the background.
     */
    public static void setBlurLevel(Context context, int level) {
        prefs(context).edit().putInt("blur_level", level).apply();
    }
}

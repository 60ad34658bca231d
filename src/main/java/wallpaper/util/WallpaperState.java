package wallpaper.util;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.lorsalor.game.chineseidiom.LiveWallpaper;

/**
 * Whether the app's live wallpaper is switched on, and whether it is the one in use.
 */
public class WallpaperState {

    private static ComponentName component(Context context) {
        return new ComponentName(context, LiveWallpaper.class);
    }

    /** Switched on in the package manager (it ships switched off). */
    public static boolean isWallpaperEnabled(Context context) {
        return context.getPackageManager().getComponentEnabledSetting(component(context))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    public static boolean isWallpaperSelected(Context context) {
        try {
            WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
            return info != null && component(context).equals(info.getComponent());
        } catch (LinkageError e) {
            // A host without the wallpaper service (the JVM host here) has no wallpaper in use.
            return false;
        }
    }
}

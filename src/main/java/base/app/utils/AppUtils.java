package base.app.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.SettingActivity;

/**
 * Facts about this app and the other apps on the device.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Shows the app's name and version. */
    public static void showVersion(Context context) {
        ToastUtils.show(context, context.getString(R.string.tip_app_version, context.getString(R.string.app_name), getVersionName(context)));
    }

    /** Opens the app's page in the store, where it can be rated; nothing when there is no store. */
    public static void openComment(Activity activity) {
        SettingActivity.openMarket(activity, activity.getPackageName());
    }

    /** Starts the app again at the given screen, on a new task. */
    public static void restart(Activity activity, Class<?> start) {
        activity.startActivity(new Intent(activity, start).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** The icon of an installed app, or null when it is not installed. */

    public static Drawable getIcon(Context context, String packageName) {
        try {
            return context.getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Starts an installed app. */
    public static void launch(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null)
            context.startActivity(intent);
    }
}

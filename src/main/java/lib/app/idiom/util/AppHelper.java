package lib.app.idiom.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import wallpaper.util.WallpaperState;

/**
 * The settings screen's helpers: the live wallpaper's state, and mail to the developers.
 */
public class AppHelper {

    public static boolean isWallpaperSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    /** Whether the app's live wallpaper is the one in use. */
    public static boolean isWallpaperActive(Context context) {
        return WallpaperState.isWallpaperSelected(context);
    }

    /** Lets the user write a mail to the address, in the mail app they pick; cc may be null. */
    public static void sendMail(Context context, String chooserTitle, String subject, String text, String to, String cc) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to))
                .putExtra(Intent.EXTRA_SUBJECT, subject).putExtra(Intent.EXTRA_TEXT, text);
        if (cc != null)
            intent.putExtra(Intent.EXTRA_CC, new String[] {cc});
        try {
            context.startActivity(Intent.createChooser(intent, chooserTitle));
        } catch (ActivityNotFoundException e) {
            // no mail app
        }
    }
}

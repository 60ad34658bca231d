package lib.common.ad;

import android.app.Activity;

/**
 * Stand-in for the advert service, which is not built here: it never has an advert to show.
 */
public class AdvertLauncher {

    public static boolean isAvailable() {
        return false;
    }

    public static void launch(Activity activity) {
    }
}

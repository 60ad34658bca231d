package com.prirerix.pudding.share;

import android.content.Context;
import android.content.Intent;

/**
 * Whether this device can share.
 */
public class ShareSupport {

    /** True when some app takes shared images (image) or text (otherwise). */
    public static boolean isShareEnabled(Context context, boolean image) {
        Intent intent = new Intent(Intent.ACTION_SEND).setType(image ? "image/*" : "text/plain");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}

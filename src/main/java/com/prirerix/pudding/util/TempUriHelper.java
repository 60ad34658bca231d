package com.prirerix.pudding.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Temporary image files that another app (the camera) may write, shared through the app's
 * FileProvider.
 */
public class TempUriHelper {

    public static Uri createUri(Context context) {
        File directory = new File(context.getCacheDir(), "images");
        directory.mkdirs();
        File file = new File(directory, "photo_" + System.currentTimeMillis() + ".jpg");
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void deleteUri(Context context, Uri uri) {
        context.getContentResolver().delete(uri, null, null);
    }
}

package base.android.utils;

import android.Manifest;
import android.content.Context;
import android.os.Environment;

import com.prirerix.pudding.permission.PermissionHelper;

/**
 * Whether the shared storage can be read.
 */
public class StorageUtils {

    /** True when storage is mounted and the app holds the permission to use it. */
    public static boolean isAccessible(Context context) {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && PermissionHelper.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}

package com.prirerix.dict.device;

import android.content.Context;

/**
 * What activation this device takes.
 */
public class DeviceUtils {

    /** Every device may use temporary codes. */
    public static boolean allowsTemporaryCode(Context context) {
        return true;
    }
}

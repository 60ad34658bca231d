/*
 * Reads the platform's ANDROID_ID secure setting through the context's content resolver and
 * returns it as given.
 */
package com.prirerix.pudding.device;

import android.content.Context;
import android.provider.Settings;

/**
 * This device's id.
 */
public class DeviceId {

    public static String get(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

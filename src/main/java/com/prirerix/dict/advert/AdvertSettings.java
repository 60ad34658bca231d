package com.prirerix.dict.advert;

import android.content.Context;

import com.prirerix.pudding.setting.Setting;

/**
 * Whether adverts are on: they are until an activation code removes them, for good or until it
 * runs out.
 */
public class AdvertSettings {

    public static boolean isEnabled(Context context) {
        long expireTime = Setting.instance().getActivateExpireTime(context);
        return expireTime == 0 || (expireTime > 0 && expireTime < System.currentTimeMillis());
    }
}

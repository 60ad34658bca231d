package com.prirerix.pudding.setting;

import android.content.Context;
import android.text.TextUtils;

import com.prirerix.dict.activation.ActivationCode;
import com.prirerix.pudding.device.DeviceId;

import base.app.util.ActivationCrypto;
import base.app.util.Codec;
import base.app.util.JsonStore;

/**
 * The app's settings: author name, activation, debug mode, the days of the daily advert and
 * upgrade check, and the update server in use. save() writes them.
 */
public class Setting extends JsonStore {

    private String author;
    private String activateCode;
    private long activateTime;
    private boolean debug;
    private long dailyAdvert;
    private long dailyUpgrade;
    private int serverAddress;

    public static Setting instance() {
        return JsonStore.open("setting", Setting.class);
    }

    /** The author's name; "" when none was set. */
    public String getAuthor() {
        return author == null ? "" : author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setActivateCode(String activateCode) {
        this.activateCode = activateCode;
    }

    public void setActivateTime(long activateTime) {
        this.activateTime = activateTime;
    }

    /**
     * Worked out from the stored code each time: 0 when no valid code is stored, -1 for a
     * permanent code, else the time (ms) when the code runs out.
     */
    public long getActivateExpireTime(Context context) {
        if (TextUtils.isEmpty(activateCode))
            return 0;
        try {
            byte[] data = ActivationCrypto.decrypt(Codec.decode(activateCode), DeviceId.get(context));
            ActivationCode code = ActivationCode.create(new String(data, "utf-8"));
            if (code == null)
                return 0;
            return code.isPermanent() ? -1 : activateTime + code.getDay() * 24 * 3600 * 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDailyAdvert(long dailyAdvert) {
        this.dailyAdvert = dailyAdvert;
    }

    /** When the update server was last asked (ms). */
    public long getDailyUpgrade() {
        return dailyUpgrade;
    }

    public void setDailyUpgrade(long dailyUpgrade) {

        this.dailyUpgrade = dailyUpgrade;
    }

    /** 0 for the release server, 1 for the test server. */
    public int getServerAddress() {
        return serverAddress;
    }

    public void setServerAddress(int serverAddress) {
        this.serverAddress = serverAddress;
    }
}

package com.prirerix.dict.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.google.gson.Gson;
import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.dict.server.ServerConfig;
import com.prirerix.pudding.setting.Setting;
import com.prirerix.pudding.utils.TimeUtils;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.util.concurrent.Callable;

import base.app.utils.AppUtils;
import io.reactivex.Observable;
import lib.app.net.update.UpdateChecker;

/**
 * Asks the update server (ServerConfig) for its latest version, once a day unless asked to, and
 * opens the store for a newer one.
 */
public class UpgradeManager {

    private static UpgradeManager instance;

    private final Context context;
    private UpgradeInfo upgradeInfo;
    private boolean shake;

    private UpgradeManager(Context context) {
        this.context = context;
    }

    public static synchronized UpgradeManager getInstance() {
        if (instance == null || instance.context != App.getContext())
            instance = new UpgradeManager(App.getContext());
        return instance;
    }

    /** The check, to subscribe to; null when not forced and today's check has been made. */
    public Observable<UpgradeInfo> check(boolean force) {
        if (!force && TimeUtils.isToday(Setting.instance().getDailyUpgrade()))
            return null;
        return Observable.fromCallable(new Callable<UpgradeInfo>() {
            @Override
            public UpgradeInfo call() throws Exception {
                try (Reader reader = new InputStreamReader(new URL(ServerConfig.getAddress() + "version.json").openStream(), "UTF-8")) {
                    UpgradeInfo info = new Gson().fromJson(reader, UpgradeInfo.class);
                    upgradeInfo = info;
                    shake = hasUpgrade();
                    UpdateChecker.latestVersion = shake ? info.version : null;
                    Setting setting = Setting.instance();
                    setting.setDailyUpgrade(System.currentTimeMillis());
                    setting.save();
                    return info;
                }
            }
        });
    }

    public UpgradeInfo getUpgradeInfo() {
        return upgradeInfo;
    }

    /** Whether the last answer offers a version newer than this one. */
    public boolean hasUpgrade() {
        try {
            int current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return upgradeInfo != null && upgradeInfo.versionCode > current;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int getColor() {
        return ContextCompat.getColor(context, R.color.yellow);
    }

    /** True the first time it is asked after a check found a newer version. */
    public boolean shouldShake() {
        boolean shake = this.shake;
        this.shake = false;
        return shake;
    }

    /** Opens the app's page in the store, from the screen that the anchor is on. */
    public void upgrade(View anchor) {
        AppUtils.openComment((Activity) anchor.getContext());
    }
}

/*
 * Offers a debug screen whose buttons reset stored settings, switch the server choice and restart
 * the app. onCreate inflates the layout and lets ButterKnife fill the view fields. It then routes
 * every button to the single onClick, which tells the buttons apart by identity, edits the shared
 * Setting singleton, saves it and reports the result in a snackbar. The current server address is
 * shown in mServerView at start and again after each switch.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import base.app.utils.AppUtils;

import butterknife.ButterKnife;

import com.cydjs.cycda.R;
import com.prirerix.dict.server.ServerConfig;
import com.prirerix.pudding.setting.Setting;
import com.prirerix.pudding.storage.AvatarFiles;

import com.prirerix.pudding.util.FileUtils;

import java.io.IOException;

public class DebugActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Filled by DebugActivity_ViewBinding during ButterKnife.bind; they stay null until then, so
     * nothing may touch them earlier.
     */
    View mClearActivationBtn;
    View mClearAdvertBtn;
    View mClearUpgradeBtn;
    View mAddressBtn;
    View mRestartBtn;
    TextView mServerView;
    Toolbar toolbar;

    public static final void start(Activity activity) {
        Intent intent = new Intent(activity, DebugActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Anchored on mServerView, so it only works once onCreate has bound the views.
     */
    void showSnackbar(CharSequence message) {
        Snackbar.make(mServerView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onClick(View v) {
        String message = "";

        // Each branch changes the singleton in memory and needs save() for the change to persist.
        if (v == mClearActivationBtn) {
            Setting setting = Setting.instance();
            setting.setActivateTime(0L);
            setting.setActivateCode("");
            setting.save();
            message = "激活码清除完毕！";
        } else if (v == mClearAdvertBtn) {
            Setting setting = Setting.instance();
            setting.setDailyAdvert(0L);
            setting.save();
            message = "每日广告清除完毕！";
        } else if (v == mClearUpgradeBtn) {
            Setting setting = Setting.instance();
            setting.setDailyUpgrade(0L);
            setting.save();
            try {
                // A failed delete is only printed; the settings are already saved and the snackbar
                // still appears.
                FileUtils.delete(AvatarFiles.getDirectory());
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            message = "每日更新清除完毕！";
        } else if (v == mAddressBtn) {
            Setting setting = Setting.instance();
            int addr = setting.getServerAddress();
            // Any stored value other than 1 becomes 1, so 0 gives 1, 1 gives 0 and 2 gives 1.
            addr = (addr == 1 ? 0 : 1);
            setting.setServerAddress(addr);
            setting.save();

            // Read only after the save, and both the label and the message use this one value.
            String serverName = ServerConfig.getAddress();
            mServerView.setText(serverName);

            message = "服务器地址切换成功，需要重新启动！\n" + serverName;
        } else if (v == mRestartBtn) {
            // Returns early, so no snackbar is shown for a restart.
            AppUtils.restart(this, SplashActivity.class);
            return;
        } else {
            // Clicks from any other view end here, so an empty message is never shown.
            return;
        }

        showSnackbar(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Must follow setContentView, because the binding looks the button ids up in the inflated
        // layout, and must precede the setOnClickListener calls below, which would otherwise hit
        // null fields.
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mClearActivationBtn.setOnClickListener(this);
        mClearAdvertBtn.setOnClickListener(this);
        mClearUpgradeBtn.setOnClickListener(this);
        mAddressBtn.setOnClickListener(this);
        mRestartBtn.setOnClickListener(this);

        mServerView.setText(ServerConfig.getAddress());
    }
}

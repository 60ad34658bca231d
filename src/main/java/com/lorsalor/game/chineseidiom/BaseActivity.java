package com.lorsalor.game.chineseidiom;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.Locale;

import lib.app.idiom.util.AppSettings;

/**
 * Base of the app's lobby, game and reader screens: each starts in the language chosen in the settings
 * (the device's own unless one was chosen).
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int language = AppSettings.getLanguage(this);
        Configuration conf = new Configuration(getResources().getConfiguration());
        conf.locale = language == 1 ? Locale.CHINA : language == 2 ? Locale.TAIWAN : Locale.getDefault();
        getResources().updateConfiguration(conf, getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }
}

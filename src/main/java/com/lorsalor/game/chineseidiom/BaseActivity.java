package com.lorsalor.game.chineseidiom;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's game and reader screens.
 */
public class BaseActivity extends AppCompatActivity {
}

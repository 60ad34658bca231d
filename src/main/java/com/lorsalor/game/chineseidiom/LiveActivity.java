/*
 * Runs the settings screen for the app's live wallpaper. A toggle enables or disables the
 * LiveWallpaper component, and when it is on a page appears with a wallpaper entry, a blur type
 * entry and a blur level slider. onCreate binds the views, loads the slider from BlurSettings and
 * calls setupToggle, which seeds the toggle before hooking its listener. refreshUi then redraws
 * visibility, labels and icons from WallpaperState and BlurSettings, and onResume repeats that
 * after the user returns from the picker or BlurActivity. The slider value is written back to
 * BlurSettings in onPause.
 */
package com.lorsalor.game.chineseidiom;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import wallpaper.util.BlurSettings;
import wallpaper.util.WallpaperState;

import com.cydjs.cycda.R;

public class LiveActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Opens with a slide to the right; onBackPressed plays the mirrored pair of animations so the
     * screen slides back out.
     */
    public static void start(Activity activity) {
        startWithTransition(activity, R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
    }

    public static void startWithTransition(Activity activity, int enterAnim, int exitAnim) {
        activity.startActivity(new Intent(activity, LiveActivity.class));
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Returns true once startActivityForResult returns without throwing. Any exception, such as no
     * activity handling the chooser action, yields false instead of propagating.
     */
    public static boolean openWallpaperChooser(Activity activity, String packageName, String className) {
        boolean res = false;
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivityForResult(intent, 0);
            res = true;
        } catch (Exception e) {
            res = false;
        }
        return res;
    }

    /**
     * The change action only exists from Jelly Bean (API 16), so older systems get the generic
     * chooser. Newer ones get the component as an extra so the system can open it directly.
     * Exceptions from startActivity reach the caller.
     */
    public static void applyLiveWallpaper(Activity activity, String packageName, String className) {
        ComponentName name = new ComponentName(packageName, className);
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
        } else {
            intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, name);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    View backView;
    TextView blurTypeLabel;
    View blurItem;
    SeekBar blurSeekBar;
    View descriptionView;

    View pageLayout;
    TextView wallpaperLabel;
    ImageView rightIcon;
    View wallpaperItem;
    ToggleButton wallpaperToggle;

    /**
     * DONT_KILL_APP keeps this process alive while the component state changes. A disabled
     * component cannot be started by the system.
     */
    void setWallpaperEnabled(boolean enabled) {
        getPackageManager().setComponentEnabledSetting(new ComponentName(this, LiveWallpaper.class),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    void setupToggle() {
        // The checked state is set before the listener is registered, so this initial setChecked
        // does not fire onCheckedChanged and rewrite the component state.
        wallpaperToggle.setChecked(isWallpaperActive() || WallpaperState.isWallpaperSelected(this));
        wallpaperToggle.setOnCheckedChangeListener(this);
        refreshUi();
    }

    boolean isWallpaperActive() {
        return WallpaperState.isWallpaperEnabled(this);
    }

    void openWallpaperPicker() {
        String packageName = getPackageName();
        String className = LiveWallpaper.class.getName();
        try {
            // The chooser reports a failed start by returning false; that failure takes the
            // fallback below as well.
            if (!openWallpaperChooser(this, packageName, className))
                throw new ActivityNotFoundException();
        } catch (Exception e) {
            // Reached when the chooser threw or returned false. If the direct attempts also throw,
            // the click ends with no screen opened.
            try {
                applyLiveWallpaper(this, packageName, className);
            } catch (Exception e1) {
                try {
                    applyLiveWallpaper(this, packageName, className);
                } catch (Exception e2) {
                }
            }
        }
    }

    void refreshUi() {
        boolean checked = wallpaperToggle.isChecked();
        if (checked) {
            descriptionView.setVisibility(View.GONE);
            pageLayout.setVisibility(View.VISIBLE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            pageLayout.setVisibility(View.GONE);
        }
        // When the toggle is off only visibility changes. The wallpaper and blur labels keep their
        // last values until the toggle is on again.
        if (!checked) {
            return;
        }
        // Once the wallpaper is selected the entry is disabled so it cannot reopen the picker, and
        // the arrow becomes a check mark.
        if (WallpaperState.isWallpaperSelected(this)) {
            wallpaperItem.setEnabled(false);
            wallpaperLabel.setText(R.string.wp_selected);
            rightIcon.setImageResource(R.drawable.ic_lang_check);
        } else {
            wallpaperItem.setEnabled(true);
            wallpaperLabel.setText(R.string.wp_normal);
            rightIcon.setImageResource(R.drawable.right_arrow);
        }
        // Stored blur type: 1 normal, 2 solid, 3 outer, 4 inner, anything else none
        int res;
        int blurType = BlurSettings.getBlurType(this);
        // For example a stored 3 shows the outer label, while 0 or 7 falls through to the none
        // label.
        if (blurType == 3) {
            res = R.string.blur_outer;
        } else if (blurType == 2) {
            res = R.string.blur_solid;
        } else if (blurType == 1) {
            res = R.string.blur_normal;
        } else if (blurType == 4) {
            res = R.string.blur_inner;
        } else {
            res = R.string.blur_none;
        }
        blurTypeLabel.setText(res);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Writes the component state first, then redraws so the page shows or hides to match the
        // new toggle value.
        setWallpaperEnabled(isChecked);
        refreshUi();
    }

    @Override
    public void onClick(View v) {
        // Compares by identity against the views bound in onCreate. Clicks from any other view are
        // ignored.
        if (v == backView) {
            onBackPressed();
        } else if (v == wallpaperItem) {
            openWallpaperPicker();
        } else if (v == blurItem) {
            BlurActivity.start(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livepaper);
        backView = findViewById(R.id.tv_back);
        backView.setOnClickListener(this);
        wallpaperToggle = (ToggleButton) findViewById(R.id.tb_wallpaper);
        descriptionView = findViewById(R.id.tv_desc_1);
        pageLayout = findViewById(R.id.ll_page);
        wallpaperItem = findViewById(R.id.item_wallpaper);
        wallpaperItem.setOnClickListener(this);
        wallpaperLabel = (TextView) findViewById(R.id.tv_wallpaper);
        rightIcon = (ImageView) findViewById(R.id.iv_wallpaper_arrow);
        blurItem = findViewById(R.id.item_blur_type);
        blurItem.setOnClickListener(this);
        blurTypeLabel = (TextView) findViewById(R.id.tv_blur_type);
        blurSeekBar = (SeekBar) findViewById(R.id.sb_blur);
        // With a maximum of 100, a stored level outside 0..100 is clamped by SeekBar when set.
        blurSeekBar.setMax(100);
        blurSeekBar.setProgress(BlurSettings.getBlurLevel(this));
        blurSeekBar.setOnSeekBarChangeListener(this);
        setupToggle();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Since the seek bar callbacks are empty, this is the only place a changed level is
        // stored.
        BlurSettings.setBlurLevel(this, blurSeekBar.getProgress());
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up a selection made in the wallpaper picker or a blur type chosen in BlurActivity
        // while this screen was paused.
        refreshUi();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}

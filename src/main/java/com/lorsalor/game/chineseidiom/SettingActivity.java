/*
 * Settings screen that routes each row's click to its action: the language and wallpaper screens,
 * an update check, the store page, sharing, feedback mail, a companion app, or a hidden debug
 * toggle. onCreate looks up the views and fills their labels through refreshViews. onResume
 * refreshes the language and wallpaper labels again, because other screens change those settings.
 * The update check shows a progress view, and updateNewVersionLabel hides it when UpdateChecker
 * calls back onUpdateChecked.
 */
package com.lorsalor.game.chineseidiom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import base.app.utils.AppUtils;
import base.app.utils.ToastUtils;
import lib.app.idiom.util.AppHelper;
import lib.app.idiom.util.AppSettings;
import com.prirerix.dict.share.ShareUtils;
import lib.app.net.update.UpdateChecker;

import com.cydjs.cycda.R;

import java.util.List;
import java.util.Locale;

public class SettingActivity extends BaseActivity implements View.OnClickListener,
		UpdateChecker.UpdateCallback, CompoundButton.OnCheckedChangeListener {

	View backButton;
	ToggleButton reminderToggle;
	TextView languageText;
	View languageItem;
	TextView wallpaperText;
	View wallpaperItem;
	TextView newVersionText;
	View webProgress;
	View checkUpdateItem;
	View storeItem;
	View shareItem;
	View feedbackItem;
	View mailItem;
	View battleItem;
	TextView battleRunText;
	TextView versionText;
	/**
	 * Taps on the version label since the labels were last rebuilt; it drives the hidden debug
	 * toggle.
	 */
	int debugClickCount;

	public static void startWithAnimation(Activity act, int enterAnim,
			int exitAnim) {
		Intent it = new Intent(act, SettingActivity.class);
		act.startActivity(it);
		act.overridePendingTransition(enterAnim, exitAnim);
	}

	/**
	 * Scans every installed package for a case-insensitive name match. A null list counts as not
	 * installed.
	 */
	public static boolean isPackageInstalled(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		List<PackageInfo> list = pm.getInstalledPackages(0);
		if (list == null) {
			return false;
		}
		final int N = list.size();
		for (int i = 0; i < N; ++i) {
			PackageInfo info = list.get(i);
			if (info.packageName.equalsIgnoreCase(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Picks the store link by the default locale: Chinese language with country CN gets one link,
	 * and every other locale gets the other. The app's own package name completes the link.
	 */
	public static String buildShareText(Context ctx) {
		StringBuilder sb = new StringBuilder(512);
		Locale loc = Locale.getDefault();
		String country = loc.getCountry();
		String language = loc.getLanguage();
		String url = "";
		if (country.equalsIgnoreCase("cn") && language.equalsIgnoreCase("zh")) {
			url = "http://a.app.qq.com/o/simple.jsp?pkgname=";
		} else {
			url = "https://play.google.com/store/apps/details?id=";
		}
		sb.append(ctx.getString(R.string.idiom_dict_recommend));
		sb.append(ctx.getString(R.string.tip_download_url));
		sb.append(url);
		sb.append(ctx.getPackageName());
		return sb.toString();
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. If no app handles the market
	 * link, the exception is swallowed and nothing happens.
	 */
	public static void openMarket(Context ctx, String packageName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + packageName));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (Exception e) {
		}
	}

	public static void launchApp(Context ctx, String pkgname) {
		AppUtils.launch(ctx, pkgname);
	}

	/** Starts the app when it is installed, or opens its page in the store. */
	public static void openApp(Context ctx, String pkgname) {
		if (isPackageInstalled(ctx, pkgname)) {
			launchApp(ctx, pkgname);
		} else {
			openMarket(ctx, pkgname);
		}
	}

	/**
	 * The version text drops everything from the first underscore, so 2.1_beta becomes 2.1, while
	 * an underscore at index 0 is kept. When App.isDebug() is true, the version code and _debug
	 * are appended. If the package lookup fails, only the app name is returned.
	 */
	CharSequence buildVersionLabel(Context ctx) {
		String appname = ctx.getString(R.string.app_name);
		String versionName = null;
		try {
			String packageName = getPackageName();
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(packageName, 0);
			versionName = info.versionName;
			final int i = versionName.indexOf('_');
			if (i > 0) {
				versionName = versionName.substring(0, i);
			}
			if (App.isDebug()) {
				versionName = versionName + "_" + info.versionCode + "_debug";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (TextUtils.isEmpty(versionName)) {
			return appname;
		}
		return getString(R.string.tip_app_version, appname, versionName);
	}

	/**
	 * debugClickCount restarts at 0 whenever the labels are rebuilt.
	 */
	void refreshViews() {
		updateLanguageLabel();
		updateNewVersionLabel();
		updateWallpaperLabel();
		battleRunText.setText(isPackageInstalled(this,
				"com.example.cnidiombattle") ? R.string.btn_run
				: R.string.btn_install);
		versionText.setText(buildVersionLabel(this));
		debugClickCount = 0;
	}

	void updateLanguageLabel() {
		// Setting values 2 and 1 have their own labels; any other value falls back to lang_0.
		int lang = AppSettings.getLanguage(this);
		int text;
		if (lang == 2) {
			text = R.string.lang_2;
		} else if (lang == 1) {
			text = R.string.lang_1;
		} else {
			text = R.string.lang_0;
		}
		languageText.setText(text);
	}

	void initEmpty() {

	}

	void updateNewVersionLabel() {
		// Both views are hidden at the start of each call, which also clears the progress view
		// shown when a check starts.
		webProgress.setVisibility(View.GONE);
		newVersionText.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(UpdateChecker.latestVersion)) {
			String v = UpdateChecker.latestVersion;
			final int i = v.indexOf('_');
			if (i > 0) {
				v = v.substring(0, i);
			}
			newVersionText.setVisibility(View.VISIBLE);
			newVersionText
					.setText(getString(R.string.tip_new_versoin_fmt, v));
		}
	}

	@Override
	public void onUpdateChecked() {
		updateNewVersionLabel();
	}

	void updateWallpaperLabel() {
		boolean enabled = AppHelper.isWallpaperSupported(this)
				&& AppHelper.isWallpaperActive(this);
		wallpaperText.setText(enabled ? R.string.wp_enable
				: R.string.wp_disable);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_standby,
				R.anim.activity_push_down_out);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(
	 * android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttton, boolean isChecked) {
		Context ctx = buttton.getContext();
		if (buttton == reminderToggle) {
			AppSettings.setReminder(ctx, isChecked ? 1 : 0);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		if (v == backButton) {
			onBackPressed();
		} else if (v == languageItem) {
			LanguageActivity.start(this);
		} else if (v == wallpaperItem) {
			LiveActivity.start(this);
		} else if (v == checkUpdateItem) {
			// The progress view stays visible until onUpdateChecked runs.
			webProgress.setVisibility(View.VISIBLE);
			UpdateChecker.check(this);
		} else if (v == storeItem) {
			openMarket(this, getPackageName());
		} else if (v == shareItem) {
			ShareUtils.share(this, getString(R.string.title_share_friends), "",
					buildShareText(this));
		} else if (v == feedbackItem || v == mailItem) {
			String subject = getString(R.string.contact_subject_fmt,
					buildVersionLabel(this));
			AppHelper.sendMail(this, getString(R.string.tip_send_mail),
					subject, null, "support@mail.example", null);
		} else if (v == battleItem) {
			openApp(this, "com.example.cnidiombattle");
		} else if (v == versionText) {
			// every 11th tap toggles debug mode
			debugClickCount++;
			// Taps 11, 22, 33 and so on flip the stored debug setting. The version label is then
			// rebuilt to add or drop the debug suffix.
			if (debugClickCount % 11 == 0) {
				String text;
				if (App.isDebug()) {
					AppSettings.setDebug(this, 0);
					text = "debug disable";
				} else {
					AppSettings.setDebug(this, 1);
					text = "debug enable";
				}
				ToastUtils.show(this, text);
				versionText.setText(buildVersionLabel(this));
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		backButton = findViewById(R.id.tv_finish);
		backButton.setOnClickListener(this);

		reminderToggle = (ToggleButton) findViewById(R.id.tb_reminder);
		// The saved state is applied before the listener is attached, so that setting it here does
		// not write the setting back.
		reminderToggle.setChecked(AppSettings.getReminder(this) != 0);
		reminderToggle.setOnCheckedChangeListener(this);
		initEmpty();
		languageItem = findViewById(R.id.item_language);
		languageItem.setOnClickListener(this);
		languageText = (TextView) findViewById(R.id.tv_language);
		wallpaperItem = findViewById(R.id.item_wallpaper);
		wallpaperItem.setOnClickListener(this);
		wallpaperText = (TextView) findViewById(R.id.tv_wallpaper);

		checkUpdateItem = findViewById(R.id.item_check_update);
		checkUpdateItem.setOnClickListener(this);
		webProgress = (ProgressBar) findViewById(R.id.pb_web);
		newVersionText = (TextView) findViewById(R.id.tv_new_version);

		storeItem = findViewById(R.id.tv_store);
		storeItem.setOnClickListener(this);
		shareItem = findViewById(R.id.tv_share);
		shareItem.setOnClickListener(this);
		feedbackItem = findViewById(R.id.tv_feedback);
		feedbackItem.setOnClickListener(this);
		mailItem = findViewById(R.id.tv_mail);
		mailItem.setOnClickListener(this);
		battleItem = findViewById(R.id.item_idiom_battle);
		battleItem.setOnClickListener(this);
		battleRunText = (TextView) findViewById(R.id.tv_idiom_battle_run);
		versionText = (TextView) findViewById(R.id.tv_current_version);
		versionText.setOnClickListener(this);
		refreshViews();
	}

	/**
	 * Language and wallpaper can change on the screens opened from here, so their labels are
	 * refreshed on every return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		updateLanguageLabel();
		updateWallpaperLabel();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}

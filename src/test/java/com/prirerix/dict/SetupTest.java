/*
 * Robolectric tests cover the setup and settings screens: their rows, the debug-mode switches,
 * update checks, language changes, feedback mail and the help page. Update checks talk to an
 * HttpServer that UpdateServer starts from a stub JSON file. The @After method stops that server
 * and clears the "update.port" property, so each test begins without one. Asynchronous results are
 * awaited with waitFor. Rows are found by their visible title, so only rows that are laid out on
 * the tall screen can be reached.
 */
package com.prirerix.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.App;
import com.lorsalor.game.chineseidiom.LanguageActivity;
import com.lorsalor.game.chineseidiom.SettingActivity;
import com.prirerix.dict.server.UpdateServer;
import com.prirerix.dict.upgrade.UpgradeManager;
import com.prirerix.pudding.HelpActivity;
import com.prirerix.pudding.setting.Setting;
import com.prirerix.pudding.storage.AvatarFiles;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;

import lib.app.idiom.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SetupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by serve(). It is null when a test serves nothing or has already stopped the server
     * itself.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // The null check covers tests that never call serve(), and the test that stops the server
        // and nulls this field.
        if (server != null) server.stop(0);
        // Cleared after every test so no value set during one test is visible to the next.
        System.clearProperty("update.port");
    }

    private void serve(String file) throws Exception {
        // The stub path is relative to the working directory of the test run.
        server = UpdateServer.start(new File("stubs/com/prirerix/dict/server/" + file));
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked before each sleep, up to 300 times. A timeout returns silently,
        // so the assertions that follow report the failure.
        for (int i = 0; i < 300 && !done.call(); i++) {
            Thread.sleep(10);
            // Idling after the sleep runs whatever other threads posted to the main looper
            // meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Every text that shows in the view. */
    static String texts(View view) {
        // A TextView contributes its text plus a newline, so callers can match a whole label such
        // as "檢查更新\n". Views that are neither a TextView nor a group contribute nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            // Recurses depth-first, keeping the children's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    private static TextView row(Activity setup, String title) {
        // Only children the RecyclerView has currently laid out are searched.
        RecyclerView list = setup.findViewById(R.id.recycler_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null && name.getText().toString().equals(title)) return name;
        }
        // Fails with the missing title instead of returning null.
        throw new AssertionError("no row " + title);
    }

    /**
     * Clicks the title's parent view, which is the row, not the TextView itself.
     */
    private static void tap(Activity setup, String title) {
        ((View) row(setup, title).getParent()).performClick();
    }

    private Activity setup() {
        return Robolectric.buildActivity(SetupActivity.class).setup().get();
    }

    @Test
    public void theRowsOpenTheirScreens() {
        Activity setup = setup();
        // Each row's expected target is one of four things: a fragment class name, an activity
        // class name, a data URI, or an action for the chooser row.
        String[][] rows = {{"联系我们", ContactFragment.class.getName()}, {"推荐应用", AppRecommendFragment.class.getName()},
                {"开发计划", DevelopFragment.class.getName()}, {"开源项目", OpenSourceFragment.class.getName()},
                {"去除广告", AdvertActivity.class.getName()}, {"成语之旅", VoyageActivity.class.getName()},
                {"给个好评", "market://details?id=com.cydjs.cycda"}, {"推荐给朋友", Intent.ACTION_CHOOSER}};
        for (String[] expected : rows) {
            tap(setup, expected[0]);
            Intent next = shadowOf(setup).getNextStartedActivity();
            // The "fragment" extra is checked first, then the component, then the data, and
            // finally the action. Rows shown through a fragment host are therefore identified by
            // the fragment name.
            String opened = next.hasExtra("fragment") ? next.getStringExtra("fragment")
                    : next.getComponent() != null ? next.getComponent().getClassName()
                    : next.getData() != null ? next.getDataString() : next.getAction();
            assertEquals(expected[0], expected[1], opened);
        }
    }

    @Test
    public void longPressingTheVersionSwitchesDebugModeAndRestartsWithTheDebugRow() {
        // A long press on the version row opens a dialog offering to enable debug mode.
        row(setup(), "版本 1.0.0").performLongClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("启用调试模式"));
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Setting.instance().isDebug());
        // The restart is recorded on the application rather than on the setup activity. It carries
        // FLAG_ACTIVITY_CLEAR_TASK.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // A new setup screen now has a debug row, and a long press now offers to switch debug mode
        // off.
        Activity setup = setup();
        tap(setup, "调试");
        assertEquals(DebugActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        row(setup, "版本 1.0.0").performLongClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("关闭调试模式"));
    }

    @Test
    public void debugButtonsClearWhatTheyNameAndSwitchTheServer() throws Exception {
        Setting setting = Setting.instance();
        // Fills the fields the debug buttons clear. Setting dailyUpgrade to now makes check(false)
        // return null before clearing.
        setting.setActivateCode("ABCD");
        setting.setActivateTime(1000L);
        setting.setDailyAdvert(2000L);
        setting.setDailyUpgrade(System.currentTimeMillis());
        setting.save();
        // Creates the avatar file so its removal by the debug buttons can be observed.
        assertTrue(AvatarFiles.getAvatarFile().createNewFile());
        assertEquals(null, UpgradeManager.getInstance().check(false));

        Activity debug = Robolectric.buildActivity(DebugActivity.class).setup().get();
        debug.findViewById(R.id.btn_clear_activation).performClick();
        debug.findViewById(R.id.btn_clear_advert).performClick();
        debug.findViewById(R.id.btn_clear_upgrade).performClick();
        // The setting is read back as the JSON string stored under "setting" in the "records"
        // preferences.
        String saved = app.getSharedPreferences("records", Context.MODE_PRIVATE).getString("setting", "");
        assertTrue(saved, saved.contains("\"activateCode\":\"\"") && saved.contains("\"activateTime\":0") && saved.contains("\"dailyAdvert\":0"));
        // After the upgrade record is cleared, the same check returns a result.
        assertNotNull(UpgradeManager.getInstance().check(false));
        assertTrue(!AvatarFiles.getAvatarFile().exists());

        TextView server = debug.findViewById(R.id.tv_server);
        // Toggling switches the shown address to the "test/" path and the stored server index to
        // 1.
        assertEquals("http://localhost:8080/", server.getText().toString());
        debug.findViewById(R.id.btn_toggle_server).performClick();
        assertEquals("http://localhost:8080/test/", server.getText().toString());
        assertEquals(1, Setting.instance().getServerAddress());
        debug.findViewById(R.id.btn_restart).performClick();
        // The restart button starts the splash screen, recorded on the application.
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheLobbyNoticeAndTheSetupDialog() throws Exception {
        // The stub reports a newer version, 1.1.0.
        serve("version_new.json");
        final Activity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        // The lobby's check runs asynchronously, so the upgrade button's visibility is awaited.
        waitFor(() -> lobby.findViewById(R.id.btn_upgrade).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, lobby.findViewById(R.id.btn_upgrade).getVisibility());
        assertTrue(texts(lobby.getWindow().getDecorView()).contains("成语词典有新的版本「1.1.0」"));

        tap(setup(), "检查更新");
        // The setup row's check shows a dialog with the new version's notes.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        String dialog = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(dialog, dialog.contains("发现新版本！") && dialog.contains("成语词典版本「1.1.0」更新内容"));
    }

    @Test
    public void theSameVersionIsUpToDateAndNoServerLeavesTheCheckToTheNetworkState() throws Exception {
        serve("version.json");
        final Activity lobby = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        // dailyUpgrade becomes greater than zero once the lobby's check has finished.
        waitFor(() -> Setting.instance().getDailyUpgrade() > 0);
        assertEquals(View.GONE, lobby.findViewById(R.id.btn_upgrade).getVisibility());
        tap(setup(), "检查更新");
        // With the same version, the setup check ends in a toast rather than a dialog.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());

        // With the server stopped and no active network, the check shows its no-network message in
        // the setup screen's own views.
        server.stop(0);
        server = null;
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        Activity setup = setup();
        tap(setup, "检查更新");
        waitFor(() -> texts(setup.getWindow().getDecorView()).contains("没有网络连接"));
        assertTrue(texts(setup.getWindow().getDecorView()).contains("没有网络连接，请先设置网络！"));
    }

    @Test
    public void elevenTapsOnTheSettingsVersionSwitchDebugAndTheLanguageRowOpensTheChoice() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView version = setting.findViewById(R.id.tv_current_version);
        assertEquals("成语词典 1.0.0", version.getText().toString());
        // Ten clicks leave debug mode off. The eleventh turns it on and appends "_1_debug" to the
        // version label.
        for (int i = 0; i < 10; i++) version.performClick();
        assertTrue(!App.isDebug());
        version.performClick();
        assertTrue(App.isDebug());
        assertEquals("成语词典 1.0.0_1_debug", version.getText().toString());
        setting.findViewById(R.id.item_language).performClick();
        assertEquals(LanguageActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savingAnotherLanguageRestartsAtTheSettingsInThatLanguage() {
        Activity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        ((ListView) language.findViewById(R.id.lv_list)).setItemChecked(3, true);
        language.findViewById(R.id.tv_save).performClick();
        assertEquals(2, AppSettings.getLanguage(app));
        Intent lobby = shadowOf(language).getNextStartedActivity();
        // Saving returns to the lobby with "activity" set to "setting" and
        // FLAG_ACTIVITY_CLEAR_TOP, so the lobby reopens the settings.
        assertEquals("setting", lobby.getStringExtra("activity"));
        assertTrue((lobby.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Screens built afterwards use Locale.TAIWAN and show traditional-script labels.
        assertEquals(Locale.TAIWAN, setting.getResources().getConfiguration().locale);
        assertEquals("繁體中文", ((TextView) setting.findViewById(R.id.tv_language)).getText().toString());
        assertTrue(texts(setting.getWindow().getDecorView()).contains("檢查更新\n"));
        Activity lobbyAgain = Robolectric.buildActivity(LobbyActivity.class).setup().get();
        assertTrue(texts(lobbyAgain.getWindow().getDecorView()).contains("成語詞典\n"));

        Activity again = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Saving while the stored language is already selected only finishes the screen.
        again.findViewById(R.id.tv_save).performClick();
        assertTrue(again.isFinishing());
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theSettingsCheckShowsANewerVersionAndNothingForTheSameOne() throws Exception {
        serve("version_new.json");
        final Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        final View spinner = setting.findViewById(R.id.pb_web);
        TextView label = setting.findViewById(R.id.tv_new_version);
        setting.findViewById(R.id.item_check_update).performClick();
        // The spinner is visible while the check runs and gone once it has finished.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals("新版本 1.1.0", label.getText().toString());
        assertEquals(View.VISIBLE, label.getVisibility());

        server.stop(0);
        // A new server on the same-version stub replaces the old one.
        serve("version.json");
        setting.findViewById(R.id.item_check_update).performClick();
        waitFor(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.GONE, spinner.getVisibility());
        // An up-to-date result hides the new-version label again.
        assertEquals(View.GONE, label.getVisibility());
    }

    @Test
    public void feedbackSendsTheFeedbackMail() {
        Activity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.tv_feedback).performClick();
        // The started intent is a chooser whose EXTRA_INTENT holds the mail.
        Intent mail = shadowOf(setting).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@mail.example", mail.getDataString());
        // The subject includes the app name and version.
        assertEquals("意见反馈（成语词典 1.0.0）", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void helpOpensTheContactPageAndWeChatsStorePageWhenItIsMissing() {
        Activity help = Robolectric.setupActivity(HelpActivity.class);
        help.findViewById(R.id.tv_blog).performClick();
        // The blog link opens ContactFragment through the "fragment" extra.
        assertEquals(ContactFragment.class.getName(), shadowOf(help).getNextStartedActivity().getStringExtra("fragment"));
        help.findViewById(R.id.btn_open_weixin).performClick();
        assertEquals("market://details?id=com.tencent.mm", shadowOf(help).getNextStartedActivity().getDataString());
    }
}

/*
 * Exercises the activation, advert and information screens. The activation screen rejects text
 * without markers as well as a code that cannot be used, and its marker extraction is checked
 * directly. The advert screen switches between three content fragments, and single pages are
 * hosted by SimpleFragmentActivity, which is given a fragment class name. The voyage card list and
 * the live-wallpaper toggle with its blur level are covered last. Dialog messages are read from
 * the latest dialog's android.R.id.message view, and idle() advances the main looper by one second
 * so that fragment transactions and posted work complete.
 */
package com.prirerix.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.LiveActivity;
import com.lorsalor.game.chineseidiom.LiveWallpaper;
import com.prirerix.pudding.setting.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import wallpaper.util.BlurSettings;

@RunWith(RobolectricTestRunner.class)
public class AdvertScreensTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void noCodeFoundOrAnInvalidCodeActivatesNothing() {
        ActivationActivity activation = Robolectric.setupActivity(ActivationActivity.class);
        EditText code = activation.findViewById(R.id.edit_code);
        code.setText("just some text");
        activation.findViewById(R.id.btn_activate).performClick();
        // Without the BEGIN and END markers the screen reports that no code was found.
        assertEquals("没有找到激活码，请重新输入！", dialogMessage());

        // Markers are present but the body is rejected. Nothing is stored: the expiry time stays 0
        // and the "records" preferences gain no "setting" key.
        code.setText("---BEGIN---\nZGF5cz0zMA==\n---END---");
        activation.findViewById(R.id.btn_activate).performClick();
        assertEquals("无效的激活码，请重新输入！", dialogMessage());
        assertEquals(0, Setting.instance().getActivateExpireTime(activation));
        assertFalse(activation.getSharedPreferences("records", 0).contains("setting"));
    }

    @Test
    public void extractCodeTakesTheTextBetweenTheMarkers() {
        ActivationActivity activation = Robolectric.setupActivity(ActivationActivity.class);
        // Characters outside the markers are dropped and whitespace around the body is trimmed,
        // while an inner newline is kept. The result is null when END comes first or END is
        // absent.
        assertEquals("ABC", activation.extractCode("x---BEGIN---\nABC\n---END---y"));
        assertEquals("A\nB", activation.extractCode("---BEGIN--- A\nB ---END---"));
        assertNull(activation.extractCode("---END---ABC---BEGIN---"));
        assertNull(activation.extractCode("---BEGIN---ABC"));
    }

    @Test
    public void theTabsSwitchAndTheTemporaryTabOffersItsCodeWhileNothingIsActivated() {
        AdvertActivity advert = Robolectric.setupActivity(AdvertActivity.class);
        // With nothing activated, the screen opens on the temporary-activation tab, tagged
        // "content", which shows its enter button and its QR-code layout.
        assertTrue(advert.getSupportFragmentManager().findFragmentByTag("content") instanceof TempActivationFragment);
        assertEquals(android.view.View.VISIBLE, advert.findViewById(R.id.btn_enter).getVisibility());
        assertEquals(android.view.View.VISIBLE, advert.findViewById(R.id.layout_qrcode).getVisibility());
        // Each radio button replaces the "content" fragment, and idle() lets the transaction
        // commit.
        advert.findViewById(R.id.rb_perm).performClick();
        idle();
        assertTrue(advert.getSupportFragmentManager().findFragmentByTag("content") instanceof ActivationFragment);
        advert.findViewById(R.id.rb_advert).performClick();
        idle();
        assertTrue(advert.getSupportFragmentManager().findFragmentByTag("content") instanceof AdvertWallFragment);
    }

    private static SimpleFragmentActivity page(Class<?> fragment) {
        // SimpleFragmentActivity takes its title and the fragment class to instantiate from these
        // extras, so each page below is hosted alone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleFragmentActivity.class)
                .putExtra("title", "页").putExtra("fragment", fragment.getName());
        SimpleFragmentActivity activity = Robolectric.buildActivity(SimpleFragmentActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    @Test
    public void aPullOnTheAdvertWallEndsWithTheNoAdvertTip() {
        // Both permissions are granted before the page is opened, so the refresh runs with them
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SimpleFragmentActivity activity = page(AdvertWallFragment.class);
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_layout);
        // Refreshing is set by hand and onRefresh is called directly. With no adverts to load, the
        // refresh ends, and the tip switcher shows the no-advert text.
        swipe.setRefreshing(true);
        ((AdvertWallFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        assertFalse(swipe.isRefreshing());
        TextView tip = (TextView) ((TextSwitcher) activity.findViewById(R.id.tv_tip)).getCurrentView();
        assertEquals(activity.getString(R.string.advert_wall_tip_no_ad), tip.getText().toString());
    }

    @Test
    public void recommendedAppsListTheirDataAndARowOpensTheAdvertScreen() {
        SimpleFragmentActivity activity = page(AppRecommendFragment.class);
        RecyclerView list = activity.findViewById(R.id.recycler_list_view);
        // Three recommended apps are listed, and tapping the first row starts AdvertActivity.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(AdvertActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openSourceListsItsDataAndATapViewsItsPage() {
        SimpleFragmentActivity activity = page(OpenSourceFragment.class);
        RecyclerView list = activity.findViewById(R.id.recycler_list_view);
        // Ten entries are listed, and tapping the second fires ACTION_VIEW with that entry's
        // project page.
        assertEquals(10, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://github.com/ReactiveX/RxJava", view.getDataString());
    }

    @Test
    public void developShowsItsPlan() {
        SimpleFragmentActivity activity = page(DevelopFragment.class);
        String text = ((TextView) activity.findViewById(R.id.tv_markdown)).getText().toString();
        // The plan is rendered into tv_markdown, starting with its heading.
        assertTrue(text.startsWith("开发计划"));
        assertTrue(text.contains("收录更多成语和成语故事"));
    }

    @Test
    public void voyageShowsACardPerEntryFromTheFirstAfterTheNextCard() {
        VoyageActivity voyage = Robolectric.setupActivity(VoyageActivity.class);
        RecyclerView list = voyage.findViewById(R.id.recycler_list_view);
        // Four cards are shown and the list opens scrolled so that position 1 is the first visible
        // card.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, ((android.support.v7.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals("邯郸学步", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void liveWallpaperToggleAndBlurLevel() {
        ActivityController<LiveActivity> controller = Robolectric.buildActivity(LiveActivity.class).setup();
        ComponentName wallpaper = new ComponentName(controller.get(), LiveWallpaper.class);
        PackageManager packages = controller.get().getPackageManager();
        ToggleButton toggle = controller.get().findViewById(R.id.tb_wallpaper);
        toggle.performClick();
        // The toggle switches the LiveWallpaper component between enabled and disabled through
        // PackageManager.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(wallpaper));
        ((SeekBar) controller.get().findViewById(R.id.sb_blur)).setProgress(73);
        // The blur level of 73 is readable from BlurSettings once pause has run.
        controller.pause();
        assertEquals(73, BlurSettings.getBlurLevel(controller.get()));
        toggle.performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(wallpaper));
    }
}

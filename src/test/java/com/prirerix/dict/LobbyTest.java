/*
 * Robolectric tests follow the launch path from the consent popup through the splash screen into
 * the lobby, then check the lobby's card stack, badges, buttons and start-up extras. Each test
 * builds activities with setup(). Where a screen hands work to other threads, the test polls with
 * nextStarted until that activity reports a started intent. Card checks go by position and compare
 * against the entries parsed from home/home_ds.json, so the expected lists must follow that file's
 * order. The class runs on a 2000dp-tall screen, and one test overrides this with 400dp.
 */
package com.prirerix.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.loopeer.cardstack.CardStackView;
import com.lorsalor.game.chineseidiom.App;
import com.lorsalor.game.chineseidiom.BlankGameTest;
import com.lorsalor.game.chineseidiom.BlankIdiomActivity;
import com.lorsalor.game.chineseidiom.GuessActivity;
import com.lorsalor.game.chineseidiom.RecentActivity;
import com.lorsalor.game.chineseidiom.SettingActivity;
import com.lorsalor.game.chineseidiom.SlideActivity;
import com.prirerix.dict.compose.dataset.SnippetManager;
import com.prirerix.dict.home.model.HomeDataset;
import com.prirerix.dict.home.model.HomeEntry;
import com.prirerix.dict.model.daily.DailySetting;
import com.prirerix.pudding.ComposeActivity;
import com.telbenex.sdk.advert.PopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import base.app.util.JsonLoader;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import idiom.game.core.util.GamePrefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class LobbyTest {

    /**
     * The Robolectric application for the current test, used for intents, permissions and
     * preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Lets the main thread and the app's background work run until an activity is started. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        // Runs at most 300 rounds and then returns null. Because of the 10 ms sleep, that is about
        // three seconds of waiting. A caller that dereferences the result fails with a
        // NullPointerException rather than an assertion message.
        for (int i = 0; i < 300; i++) {
            // Runs whatever is queued on the main looper, including anything other threads posted
            // since the last round.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns, so a later call only sees
            // newer starts.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            // Sleeping gives real time to threads that the paused main looper does not drive.
            Thread.sleep(10);
        }
        return null;
    }

    private static String started(Activity activity) throws InterruptedException {
        Intent next = nextStarted(activity);
        // Returning null instead of throwing lets assertEquals report the expected class name when
        // nothing started.
        return next == null ? null : next.getComponent().getClassName();
    }

    private ActivityController<LobbyActivity> lobby(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, so the
        // card stack is populated when this returns.
        return Robolectric.buildActivity(LobbyActivity.class, intent).setup();
    }

    private List<CardStackView.ViewHolder> cards(Activity lobby) {
        // The holders come back in adapter order, so index i corresponds to entry i of home().
        return ((CardStackView) lobby.findViewById(R.id.stack_view)).getViewHolders();
    }

    private static TextView view(CardStackView.ViewHolder card, int id) {
        return card.itemView.findViewById(id);
    }

    private static HomeDataset home() {
        // Parses the home JSON fresh on every call. The tests compare card titles and ids with it.
        return JsonLoader.load(RuntimeEnvironment.getApplication(), "home/home_ds.json", HomeDataset.class);
    }

    @Test
    public void agreeingAtTheLauncherLoadsTheDataAndOpensTheLobbyWithACardPerEntry() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity pop = Robolectric.buildActivity(PopActivity.class, launch).setup().get();
        // Accepting in the popup must start the splash screen and finish the popup.
        BlankGameTest.clickText(pop.getWindow().getDecorView(), "同意");
        Intent splash = shadowOf(pop).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(pop.isFinishing());

        // The storage permission is granted before the splash screen is built. Every test here
        // that builds the splash screen does the same.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The splash screen moves on asynchronously, so its next start is polled for.
        Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class, splash).setup().get());
        assertEquals(LobbyActivity.class.getName(), next.getComponent().getClassName());
        List<CardStackView.ViewHolder> cards = cards(lobby(next).get());
        List<HomeEntry> entries = home().getEntries();
        // There must be one card per home entry, with matching titles in the same order.
        assertEquals(entries.size(), cards.size());
        for (int i = 0; i < cards.size(); i++)
            assertEquals(entries.get(i).getTitle(), view(cards.get(i), R.id.tv_name).getText().toString());

        // A second popup from the same launch intent is refused. It must finish without starting
        // anything.
        Activity rejected = Robolectric.buildActivity(PopActivity.class, launch).setup().get();
        BlankGameTest.clickText(rejected.getWindow().getDecorView(), "拒绝");
        assertTrue(rejected.isFinishing());
        assertNull(shadowOf(rejected).getNextStartedActivity());

        Activity protocol = Robolectric.buildActivity(AgreeProtocolActivity.class).setup().get();
        protocol.findViewById(R.id.agree_btn).performClick();
        // Agreeing on the protocol screen goes straight to the lobby. This is polled because the
        // start may follow queued work.
        assertEquals(LobbyActivity.class.getName(), started(protocol));
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void aSecondResumeBeforeTheDataIsLoadedWaitsForTheLoad() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Replaces the io scheduler with a TestScheduler. Io work then runs only when
        // triggerActions() is called, which keeps the data load pending across the second resume.
        TestScheduler io = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> io);
        try {
            ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
            // A pause and resume while the load is still held. The assertion below checks that
            // this second resume does not start the lobby early.
            splash.pause().resume();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(splash.get()).getNextStartedActivity());
            // Releasing the held io work must then lead to the lobby.
            io.triggerActions();
            assertEquals(LobbyActivity.class.getName(), started(splash.get()));
        } finally {
            // Restores the default scheduler handlers so later tests get the real io scheduler.
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void eachCardAndButtonOpensItsScreen() throws Exception {
        // One expected screen per card, in home-entry order. The first four cards all open
        // CategoryIdiomActivity and differ only in their extras.
        List<String> screens = Arrays.asList(CategoryIdiomActivity.class.getName(), CategoryIdiomActivity.class.getName(),
                CategoryIdiomActivity.class.getName(), CategoryIdiomActivity.class.getName(), RandomIdiomActivity.class.getName(),
                StoryIdiomActivity.class.getName(), SlideActivity.class.getName(), GuessActivity.class.getName(),
                BlankIdiomActivity.class.getName(), SnippetActivity.class.getName(), FavoriteIdiomActivity.class.getName(),
                RecentActivity.class.getName(), AdvertActivity.class.getName());
        LobbyActivity lobby = lobby(new Intent(app, LobbyActivity.class)).get();
        List<CardStackView.ViewHolder> cards = cards(lobby);
        for (int i = 0; i < cards.size(); i++) {
            cards.get(i).itemView.findViewById(R.id.card_view).performClick();
            Intent next = shadowOf(lobby).getNextStartedActivity();
            // The entry id serves as the failure message, so a mismatch names the card.
            assertEquals(home().getEntries().get(i).getId(), screens.get(i), next.getComponent().getClassName());
            // The second card passes the category type "Stroke".
            if (i == 1) assertEquals("Stroke", next.getStringExtra("type"));
            // The seventh card passes one int per dictionary entry in the "array" extra.
            if (i == 6) assertEquals(App.getInstance().getDictionary().size(), next.getIntArrayExtra("array").length);
        }
        // The three toolbar buttons each open their own screen.
        lobby.findViewById(R.id.btn_search).performClick();
        assertEquals(SearchIdiomActivity.class.getName(), started(lobby));
        lobby.findViewById(R.id.btn_history).performClick();
        assertEquals(HistoryIdiomActivity.class.getName(), started(lobby));
        lobby.findViewById(R.id.btn_more).performClick();
        assertEquals(SetupActivity.class.getName(), started(lobby));

        String today = App.getInstance().getDictionary().getEntry(DailySetting.getInstance().getTodayId()).text;
        // The daily sheet's text starts with the text of today's idiom, looked up by
        // DailySetting's id.
        assertTrue(((TextView) lobby.findViewById(R.id.tv_idiom)).getText().toString().startsWith(today));
        lobby.findViewById(R.id.btn_view).performClick();
        // Polled, because the reader may be started only after queued work runs.
        Intent reader = nextStarted(lobby);
        assertEquals(ComposeActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(DailySetting.getInstance().getTodayId(), reader.getIntExtra("idiom_id", -1));
    }

    @Test
    public void theBadgesCountCompositionsFavouritesAndIdiomsViewed() {
        // Two favourites are added. History gets id 1 twice and id 3 once. Snippets get one
        // composition.
        App.getInstance().getFavorites().add(1, "守株待兔");
        App.getInstance().getFavorites().add(2, "掩耳盗铃");
        App.getInstance().getHistory().add(1, "守株待兔");
        App.getInstance().getHistory().add(1, "守株待兔");
        App.getInstance().getHistory().add(3, "拔苗助长");
        SnippetManager.instance().put(4, "自相矛盾", "一段话");
        ActivityController<LobbyActivity> controller = lobby(new Intent(app, LobbyActivity.class));
        List<CardStackView.ViewHolder> cards = cards(controller.get());
        // The first card has no counter, so its badge stays invisible.
        assertEquals(View.INVISIBLE, view(cards.get(0), R.id.tv_num).getVisibility());
        // Cards 9, 10 and 11 show compositions, favourites and history. History shows 2 after
        // three adds, so the repeated id 1 counts once.
        assertEquals("1", view(cards.get(9), R.id.tv_num).getText().toString());
        assertEquals("2", view(cards.get(10), R.id.tv_num).getText().toString());
        assertEquals("2", view(cards.get(11), R.id.tv_num).getText().toString());

        // A favourite added while the lobby is open shows only after pause and resume refresh the
        // badges.
        App.getInstance().getFavorites().add(5, "刻舟求剑");
        controller.pause().resume();
        assertEquals("3", view(cards.get(10), R.id.tv_num).getText().toString());
        // Back finishes the lobby.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void theBlankBadgeShowsWhatIsLeftToPlayUntilTheGameIsOpenedToday() throws Exception {
        // Card 8 is the fill-in-the-blank game. With nothing played, its badge is visible and
        // shows 1.
        TextView badge = view(cards(lobby(new Intent(app, LobbyActivity.class)).get()).get(8), R.id.tv_blank_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // After ten levels are recorded, a new lobby shows the capped text "9+".
        for (int id = 1; id <= 10; id++) App.getInstance().progress().record(id, 50);
        LobbyActivity lobby = lobby(new Intent(app, LobbyActivity.class)).get();
        badge = view(cards(lobby).get(8), R.id.tv_blank_num);
        assertEquals("9+", badge.getText().toString());
        // Tapping the game's topic opens it and hides the badge at once.
        cards(lobby).get(8).itemView.findViewById(R.id.iv_blank_topic).performClick();
        assertEquals(BlankIdiomActivity.class.getName(), started(lobby));
        assertEquals(View.INVISIBLE, badge.getVisibility());

        // A new lobby on the same day keeps the badge hidden, because the opening time stays
        // stored in GamePrefs.
        badge = view(cards(lobby(new Intent(app, LobbyActivity.class)).get()).get(8), R.id.tv_blank_num);
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // Moving the stored time back 24 hours makes the badge visible again.
        GamePrefs.setBlankTime(app, System.currentTimeMillis() - 24 * 3600 * 1000L);
        badge = view(cards(lobby(new Intent(app, LobbyActivity.class)).get()).get(8), R.id.tv_blank_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    @Config(qualifiers = "h400dp")
    public void theDailySheetScrollsOnAPhoneSizedScreen() {
        // The method-level 400dp qualifier gives a phone-height screen.
        LobbyActivity lobby = lobby(new Intent(app, LobbyActivity.class)).get();
        View daily = lobby.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
        // canScrollVertically(1) is true only when the sheet has content below its visible bottom.
        assertTrue(daily.canScrollVertically(1));
    }

    @Test
    public void aStartWithAnActivityExtraGoesThroughTheLobbyToThatScreen() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A shortcut-style start carries a target screen name and a topic id.
        Intent shortcut = new Intent(app, SplashActivity.class).putExtra("activity", "setting").putExtra("topic_id", 3);
        Intent next = nextStarted(Robolectric.buildActivity(SplashActivity.class, shortcut).setup().get());
        // The splash screen passes "activity" through unchanged and forwards topic_id 3 as the
        // "daily" extra.
        assertEquals("setting", next.getStringExtra("activity"));
        assertEquals(3, next.getIntExtra("daily", 0));
        // The lobby then opens the named screen itself.
        assertEquals(SettingActivity.class.getName(), started(lobby(next).get()));

        // "blank_idiom" opens the blank game directly. Like a tap on the card, it records a blank
        // time greater than zero.
        LobbyActivity lobby = lobby(new Intent(app, LobbyActivity.class).putExtra("activity", "blank_idiom")).get();
        assertEquals(BlankIdiomActivity.class.getName(), started(lobby));
        assertTrue(GamePrefs.getBlankTime(app) > 0);
    }
}

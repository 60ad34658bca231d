/*
 * Drives the idiom-guessing activity under Robolectric with the main looper paused, moving virtual
 * time forward to run the opening countdown, the six-minute round clock and the result screen.
 * Helpers read the current four-character word from the cells of the view animator's displayed
 * row, press a view and then idle past its transition, and count result rows whose idiom text
 * carries a red span. Each scenario first calls play() or builds the activity itself. giveUp()
 * depends on back opening a menu dialog and then a confirmation dialog, in that order.
 */
package com.lorsalor.game.chineseidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.cydjs.cycda.R;
import com.prirerix.pudding.ComposeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.ui.data.prefs.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class GuessGameTest {

    /**
     * The eleven idioms of the second level. A replay must not show any of these and continue
     * must, which is how the level change is detected.
     */
    private static final List<String> LEVEL_2 = Arrays.asList("亡羊补牢", "愚公移山", "精卫填海", "坐井观天",
            "对牛弹琴", "杯弓蛇影", "惊弓之鸟", "朝三暮四", "邯郸学步", "南辕北辙", "买椟还珠");

    private ActivityController<GuessActivity> controller;
    private GuessActivity activity;

    private static void idle(int millis) {
        // Runs every task and timer callback due within the given virtual time; without this
        // nothing posted by the activity ever runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the game and waits out the countdown. */
    private void play() {
        controller = Robolectric.buildActivity(GuessActivity.class).setup();
        activity = controller.get();
        // 3500 ms lets the countdown layout give way to play; right afterwards the round clock
        // still reads 06:00.
        idle(3500);
    }

    private boolean showing(int stage) {
        View view = activity.findViewById(stage);
        // isShown also requires every ancestor to be visible, so an inflated but hidden stage
        // layout reads false.
        return view != null && view.isShown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private TextView cell(int item) {
        // Only the animator's displayed child is read, so a row that is animating out is never
        // mixed in.
        View row = ((ViewAnimator) activity.findViewById(R.id.va_idiom)).getCurrentView();
        return row.findViewById(item).findViewById(R.id.tv_hanzi);
    }

    private String word() {
        // Concatenates the four cells in order, giving the whole idiom; each scenario expects
        // length 4.
        StringBuilder word = new StringBuilder();
        for (int item : new int[] {R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4})
            word.append(cell(item).getText());
        return word.toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // 700 ms lets the word transition started by the click finish before the next read.
        idle(700);
    }

    private ListView results() {
        return activity.findViewById(R.id.layout_result).findViewById(R.id.lv_list);
    }

    /** The result rows whose text is drawn red. */
    private int redRows() {
        ListView list = results();
        int red = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh with no recycled view, and the label is assumed to be
            // Spanned.
            CharSequence label = ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chengyu)).getText();
            ForegroundColorSpan[] spans = ((Spanned) label).getSpans(0, label.length(), ForegroundColorSpan.class);
            // Only the first foreground span decides, so a row counts as red when that span's
            // colour equals Color.RED.
            if (spans.length > 0 && spans[0].getForegroundColor() == Color.RED) red++;
        }
        return red;
    }

    private static void clickInDialog(String text) {
        // Uses the shared text-matching helper on the latest dialog and fails at once if no view
        // shows that text.
        assertTrue(BlankGameTest.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
        idle(500);
    }

    /** Gives the round up through the menu that back opens, and waits for the result. */
    private void giveUp() {
        activity.onBackPressed();
        idle(500);
        // Back opens a menu; choosing 放弃 opens a confirmation whose btn_delete ends the round, and
        // 1500 ms covers the switch to the result layout.
        clickInDialog("放弃");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle(1500);
    }

    @Test
    public void guessingAllElevenWinsAndTheResultShowsTheTimeUsed() {
        play();
        assertTrue(showing(R.id.layout_play));
        assertEquals("06:00", text(R.id.tv_title));
        assertEquals("11", text(R.id.tv_count));
        String first = word();
        idle(5000);
        // The round starts at 06:00, so 5000 ms of play leaves 05:55.
        assertEquals("05:55", text(R.id.tv_title));
        for (int i = 0; i < 11; i++) {
            assertEquals(4, word().length());
            // The eleventh click happens 5000 + 10 × 700 = 12000 ms into the round, which the
            // result reports as 用时12秒.
            click(R.id.btn_correct);
        }
        idle(1000);
        assertTrue(showing(R.id.layout_result));
        assertEquals("用时12秒", ((TextView) activity.findViewById(R.id.layout_result).findViewById(R.id.tv_sub_title)).getText().toString());
        assertEquals(11, results().getAdapter().getCount());
        assertEquals(0, redRows());
        // Only the first word is checked: it has four characters and is not the longer entry
        // beginning with 百闻.
        assertTrue(first.length() == 4 && !first.contains("百闻"));
    }

    @Test
    public void runningOutOfTimeLosesAndListsTheUnguessedInRed() {
        play();
        click(R.id.btn_correct);
        // 700 ms from the click plus 299300 ms is exactly five minutes, leaving one minute, at
        // which point the clock turns yellow.
        idle(299_300);
        assertEquals("01:00", text(R.id.tv_title));
        assertEquals(activity.getResources().getColor(R.color.yellow), ((TextView) activity.findViewById(R.id.tv_title)).getCurrentTextColor());
        idle(60_000);
        assertEquals("00:00", text(R.id.tv_title));
        assertEquals(activity.getResources().getColor(R.color.red), ((TextView) activity.findViewById(R.id.tv_title)).getCurrentTextColor());

        idle(2000);
        assertTrue(showing(R.id.layout_result));
        // A lost round hides the time-used line; the 10 red rows are the eleven words minus the
        // one guessed.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_result).findViewById(R.id.tv_sub_title).getVisibility());
        assertEquals(10, redRows());
    }

    @Test
    public void skippingAndSwipingStepThroughTheWordsAndASecondPassTurnsWhite() {
        play();
        String first = word();
        click(R.id.btn_skip);
        String second = word();
        assertNotEquals(first, second);
        View words = activity.findViewById(R.id.va_idiom);
        long now = SystemClock.uptimeMillis();
        // A rightward drag of 300 px at y 200 over 100 ms, which moves back to the previous word.
        words.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 200, 0));
        words.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 250, 200, 0));
        words.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 400, 200, 0));
        idle(700);
        assertEquals(first, word());
        // A word revisited in the first pass is drawn black.
        assertEquals(activity.getResources().getColor(R.color.black), cell(R.id.item_1).getCurrentTextColor());
        // With eleven words, eleven skips from the second word wrap back to the first; in this
        // second pass the word is white, and the count stays 11 because nothing was guessed.
        for (int i = 0; i < 11; i++) click(R.id.btn_skip);
        assertEquals(first, word());
        assertEquals(activity.getResources().getColor(R.color.white), cell(R.id.item_1).getCurrentTextColor());
        assertEquals("11", text(R.id.tv_count));
    }

    @Test
    public void pausingTheActivityShowsThePauseAndTheTimerRunsAgainAfterIt() {
        play();
        idle(2000);
        // Pausing and resuming brings up a pause dialog, and the clock holds at 05:58 during the
        // following 5 s.
        controller.pause();
        controller.resume();
        idle(5000);
        assertEquals("05:58", text(R.id.tv_title));
        // The 500 ms idle inside clickInDialog plus 3000 ms is 3.5 s of running time, taking 05:58
        // to 05:54.
        clickInDialog("继续");
        idle(3000);
        assertEquals("05:54", text(R.id.tv_title));
    }

    @Test
    public void theMenuGivesUpOrEndsTheGame() {
        play();
        giveUp();
        assertTrue(showing(R.id.layout_result));
        // All eleven words are red because none was guessed before giving up.
        assertEquals(11, redRows());

        // Builds a second activity; the menu icon's 结束游戏 entry and its confirmation finish the
        // activity.
        play();
        click(R.id.iv_menu);
        clickInDialog("结束游戏");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void replayKeepsTheWordsAndContinuePlaysTheNextLevel() {
        play();
        giveUp();
        click(R.id.btn_replay);
        assertTrue(showing(R.id.layout_countdown));
        idle(3500);
        assertTrue(showing(R.id.layout_play));
        assertEquals("11", text(R.id.tv_count));
        // Replay goes back through the countdown with the same level, so its word is not from
        // LEVEL_2.
        assertFalse(LEVEL_2.contains(word()));

        giveUp();
        click(R.id.btn_continue);
        idle(3500);
        assertTrue(LEVEL_2.contains(word()));
    }

    @Test
    public void aPendingGameStartsAtTheIntroAndHelpReturnsToTheRunningGame() {
        // A pending flag of 1 makes the activity open on the intro instead of the countdown; the
        // activity resets it to 0.
        ConfigStore.setPendingFlag(RuntimeEnvironment.getApplication(), 1);
        controller = Robolectric.buildActivity(GuessActivity.class).setup();
        activity = controller.get();
        assertTrue(showing(R.id.layout_intro));
        assertEquals("开始游戏", text(R.id.tv_confirm));
        assertEquals(0, ConfigStore.getPendingFlag(activity));
        click(R.id.tv_confirm);
        idle(3500);
        click(R.id.iv_help);
        assertTrue(showing(R.id.layout_intro));
        assertEquals("继续游戏", text(R.id.tv_confirm));
        // While the intro is open the clock holds at 05:59 for 5 s.
        idle(5000);
        assertEquals("05:59", text(R.id.tv_title));
        click(R.id.tv_confirm);
        // After resuming, 700 + 2000 ms of running time takes 05:59 to 05:56.
        idle(2000);
        assertTrue(showing(R.id.layout_play));
        assertEquals("05:56", text(R.id.tv_title));
    }

    @Test
    public void aResultRowOpensTheReaderAndTheReturnedIdiomIsSelected() {
        play();
        click(R.id.btn_correct);
        giveUp();
        ListView list = results();
        View row = list.getAdapter().getView(1, null, list);
        row.findViewById(R.id.iv_info).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ComposeActivity.class.getName(), started.getComponent().getClassName());
        int id = started.getIntExtra("idiom_id", -1);
        // The history's first entry carries the same id that was sent to the reader.
        assertEquals(id, App.getInstance().getHistory().getEntries().get(0).id);
        // Returning last_id marks the row for that idiom as activated.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("last_id", id));
        assertTrue(list.getAdapter().getView(1, null, list).findViewById(R.id.item_normal).isActivated());
    }
}

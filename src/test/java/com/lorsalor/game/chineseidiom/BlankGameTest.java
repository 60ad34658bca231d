/*
 * Plays the fill-in-the-blank idiom game in BlankIdiomActivity under Robolectric. It opens puzzle
 * 1, waits out its countdown and fakes handwriting by sending touch strokes to the HandwriteView
 * pad. It then checks the result, mistake and intro pages, the score, the stored progress and the
 * online-recognition switch. Time moves only through idle, which advances the main looper's clock
 * and runs the tasks that fall due. So every wait a test needs must appear as an explicit idle.
 */
package com.lorsalor.game.chineseidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cydjs.cycda.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.idiom.data.IdiomProgress;
import app.idiom.page.BlankController;
import app.idiom.page.HandwriteView;
import app.idiom.util.PrefsUtils;

@RunWith(RobolectricTestRunner.class)
public class BlankGameTest {

    /** Strokes of the characters that puzzle 1 leaves blank, in order. */
    private static final int[] STROKES = {9, 7, 4, 7, 4, 9, 9, 8, 5, 4, 4};

    private BlankIdiomActivity activity;

    /**
     * Stamps the last play time as now before each test, so the activity sees today as already
     * played.
     */
    @Before
    public void noNewPuzzleToday() {
        PrefsUtils.setLastPlayTime(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
    }

    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens puzzle 1 as the lobby does and waits out the countdown. */
    private void play() {
        // The idiom_id extra picks puzzle 1. The 3500 ms idle covers the countdown before play
        // starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BlankIdiomActivity.class).putExtra("idiom_id", 1);
        activity = Robolectric.buildActivity(BlankIdiomActivity.class, intent).setup().get();
        idle(3500);
    }

    /**
     * The pad is the first child of hw_holder. The cast fails if that layout puts any other view
     * first.
     */
    private HandwriteView pad() {
        return (HandwriteView) ((ViewGroup) activity.findViewById(R.id.hw_holder)).getChildAt(0);
    }

    /**
     * Each stroke is one down, move and up sequence, placed 5 px lower than the one before. For
     * example, stroke three (i = 2) runs from (10, 20) to (90, 24). After the last stroke, 4 s of
     * looper time pass before anything else happens.
     */
    private static void write(View pad, int strokes) {
        for (int i = 0; i < strokes; i++) {
            long now = SystemClock.uptimeMillis();
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10 + i * 5, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 60, 12 + i * 5, 0));
            pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 90, 14 + i * 5, 0));
        }
        idle(4000);
    }

    /**
     * isShown needs the view and all of its ancestors to be visible, so a page hidden behind
     * another one reads false.
     */
    private boolean showing(int page) {
        View view = activity.findViewById(page);
        return view != null && view.isShown();
    }

    @Test
    public void aRoundAllRightScores100AndTheProgressMovesOn() {
        play();
        // Writing each blank with its own stroke count answers it right. After eleven right
        // answers the score is 100 and the progress moves on to index 2.
        for (int strokes : STROKES) write(pad(), strokes);
        idle(1000);
        assertTrue(showing(R.id.layout_blank_result));
        assertEquals("100", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
        IdiomProgress progress = App.getInstance().progress();
        assertEquals(100, progress.entry(1).getPercent());
        assertEquals(2, progress.currentIndex());
    }

    @Test
    public void aWrongCharacterLeadsToTheMistakePageWithJustThatWord() {
        play();
        // The first blank gets 1 stroke instead of 9, and the rest are right. 10 right out of 11
        // is 90.9 %, and the test expects 91. The mistake list holds just that one word, and the
        // index stays at 1.
        write(pad(), 1);
        for (int i = 1; i < STROKES.length; i++) write(pad(), STROKES[i]);
        idle(1000);
        assertTrue(showing(R.id.layout_blank_mistake));
        ListView list = activity.findViewById(R.id.layout_blank_mistake).findViewById(R.id.lv_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(91, App.getInstance().progress().entry(1).getPercent());
        assertTrue(App.getInstance().progress().entry(1) != null && App.getInstance().progress().currentIndex() == 1);
    }

    @Test
    public void skipMarksAWordWrongAndGivingUpShowsTheResult() {
        play();
        // One right answer, then a skip, then Back opens a dialog. "放弃" and btn_delete confirm
        // giving up. 1 right out of 11 is 9.09 %, shown as 9.
        write(pad(), STROKES[0]);
        activity.findViewById(R.id.tv_skip).performClick();
        idle(1000);
        activity.onBackPressed();
        idle(500);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "放弃");
        idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        idle(1000);
        assertTrue(showing(R.id.layout_blank_result));
        assertEquals("9", ((TextView) activity.findViewById(R.id.tv_score)).getText().toString());
    }

    @Test
    public void theIntroFromThePlayPageIsTitledAndGoesBackToPlay() {
        play();
        activity.findViewById(R.id.tv_intro).performClick();
        idle(500);
        View intro = activity.findViewById(R.id.layout_blank_intro);
        assertEquals("成语填空", ((TextView) intro.findViewById(R.id.tv_sub_title)).getText().toString());
        intro.findViewById(R.id.tv_confirm).performClick();
        idle(500);
        assertTrue(showing(R.id.layout_blank_play));
    }

    @Test
    public void theSwitchTurnsOnlineRecognitionOnAndOffAndItsMarkFollows() {
        play();
        View mark = activity.findViewById(R.id.tv_global);
        // The mark starts invisible, and each click of item_global toggles the pad's online state
        // and the mark together.
        assertEquals(View.INVISIBLE, mark.getVisibility());
        activity.findViewById(R.id.item_global).performClick();
        assertTrue(pad().isOnline() && mark.getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.item_global).performClick();
        assertTrue(!pad().isOnline() && mark.getVisibility() == View.INVISIBLE);
    }

    /**
     * Searches depth first for a TextView whose text matches exactly. A match whose performClick
     * returns false does not stop the search, so a later view with the same text can still be
     * clicked.
     */
    public static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view.performClick();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void pickIdiomIndexTakesTheCurrentPuzzleThenTheNextOne() {
        IdiomProgress progress = App.getInstance().progress();
        // Traced values: argument 0 gives 1 and argument 3 gives 3. After puzzle 1 is recorded at
        // 100, -1 gives 2.
        assertEquals(1, BlankController.pickIdiomIndex(RuntimeEnvironment.getApplication(), 0));
        assertEquals(3, BlankController.pickIdiomIndex(RuntimeEnvironment.getApplication(), 3));
        progress.record(1, 100);
        assertEquals(2, BlankController.pickIdiomIndex(RuntimeEnvironment.getApplication(), -1));
    }

    @Test
    public void thePadTurnsTouchesIntoStrokesAndReportsCandidates() {
        play();
        final List<String> heard = new ArrayList<>();
        HandwriteView pad = pad();
        pad.setOnHwrListener(new HandwriteView.HwrListener() {
            public void onWritingStarted(HandwriteView view) {
                heard.add("start");
            }

            public void onCandidates(HandwriteView view, Character[] candidates) {
                StringBuilder text = new StringBuilder();
                for (Character c : candidates) text.append(c);
                heard.add(text.toString());
            }

            public void onWritingEnded(HandwriteView view) {
                heard.add("end");
            }
        });
        write(pad, 3);
        // "start" is heard once, on the first stroke of a character, and "end" once per stroke.
        // The candidates arrive during the idle after the strokes. clear(false) resets the pad, so
        // a single stroke starts a new character, and its only candidate is 一.
        assertEquals("[start, end, end, end, 马三井牛天长专]", heard.toString());
        heard.clear();
        pad.clear(false);
        write(pad, 1);
        assertEquals("[start, end, 一]", heard.toString());
    }
}

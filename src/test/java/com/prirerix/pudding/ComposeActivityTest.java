/*
 * Robolectric tests cover ComposeActivity, which pages through idioms taken from a global
 * IdiomQueue, along with the hint, share, test-dialog and author screens around it. open() fills
 * the queue and builds the activity. It keeps the controller in a static field so a test can
 * recreate the activity. Native graphics mode gives real text layout, so tap() can turn a
 * character offset into touch coordinates. idle() advances the main looper by two seconds so
 * delayed posts and smooth scrolls can finish.
 */
package com.prirerix.pudding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.App;
import com.prirerix.pudding.compose.ComposeFragment;
import com.prirerix.pudding.compose.QuickSightDialog;
import com.prirerix.pudding.model.hint.HintManager;
import com.prirerix.pudding.test.TestDialogFragmentActivity;
import com.prirerix.pudding.text.IdiomSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import game.idiom.core.queue.IdiomQueue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComposeActivityTest {

    static void idle() {
        // idleFor moves the looper clock forward two seconds, running messages posted with delays
        // up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Holds the controller from the latest open() call. Each call replaces it.
     */
    static ActivityController<ComposeActivity> controller;

    /** Opens the reader as the lists do: on an id of the global queue. */
    static ComposeActivity open(int id, int... ids) {
        // The queue is filled before the activity is built, so the reader pages through exactly
        // these ids.
        IdiomQueue.getGlobal().setIds(ids);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComposeActivity.class)
                .putExtra("idiom_id", id).putExtra("global_queue", true);
        controller = Robolectric.buildActivity(ComposeActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    static ComposeFragment fragment(ComposeActivity activity) {
        // The reader's fragment is looked up by the tag "compose".
        return (ComposeFragment) activity.getSupportFragmentManager().findFragmentByTag("compose");
    }

    /** The text of the page at position of the reader's list. */
    static TextView page(ComposeActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_list_view);
        // findViewByPosition returns only views that are laid out, so the position must be on
        // screen.
        return list.getLayoutManager().findViewByPosition(position).findViewById(R.id.tv_idiom);
    }

    private static void tap(TextView view, int offset) {
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // x is the left padding plus the horizontal position of the character, plus 2 pixels to
        // land inside the glyph. y is the middle of that character's line.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 2;
        float y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the character.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void opensOnTheGivenIdPagesOnAndRecordsEachPageInHistory() {
        // The reader opens on id 12 of the queue 10, 12, 14.
        ComposeActivity activity = open(12, 10, 12, 14);
        ComposeFragment fragment = fragment(activity);
        assertEquals(12, fragment.getCurrentId());
        assertEquals("亡羊补牢", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());

        ((RecyclerView) activity.findViewById(R.id.recycler_list_view)).smoothScrollToPosition(2);
        idle();
        assertEquals(14, fragment.getCurrentId());
        // Both pages viewed, 12 and 14, are in history, with the newest first.
        assertEquals(2, App.getInstance().getHistory().getCount());
        assertEquals(14, App.getInstance().getHistory().getIds()[0]);

        // After recreation the reader stays on id 14. Back returns that id as "last_id".
        activity = controller.recreate().get();
        idle();
        assertEquals(14, fragment(activity).getCurrentId());
        activity.onBackPressed();
        assertEquals(14, shadowOf(activity).getResultIntent().getIntExtra("last_id", 0));
    }

    @Test
    public void withoutExtrasOpensOnItsDefaultIdiom() {
        ComposeActivity activity = Robolectric.setupActivity(ComposeActivity.class);
        idle();
        // Without extras, the reader opens on id 3001.
        assertEquals(3001, fragment(activity).getCurrentId());
    }

    @Test
    public void favouriteToggleAddsAndRemoves() {
        ComposeActivity activity = open(3, 3);
        ArrayList<View> found = new ArrayList<>();
        // The favourite button is found by its content description.
        activity.findViewById(R.id.toolbar).findViewsWithText(found, "收藏", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
        // The first click stores the idiom's words under id 3, and the second click removes the
        // entry again.
        assertEquals("拔苗助长", App.getInstance().getFavorites().get(3).words);
        found.get(0).performClick();
        assertNull(App.getInstance().getFavorites().get(3));
    }

    @Test
    public void aLinkedIdiomOpensTheQuickLookAndItsViewOpensTheLinks() {
        ComposeActivity activity = open(1, 1);
        TextView text = page(activity, 0);
        Spanned spanned = (Spanned) text.getText();
        IdiomSpan link = null;
        for (IdiomSpan span : spanned.getSpans(0, spanned.length(), IdiomSpan.class)) {
            // When several spans have type "idiom", the loop keeps the last one.
            if (span.getType().equals("idiom")) link = span;
        }
        // One character past the span's start lands inside the link.
        tap(text, spanned.getSpanStart(link) + 1);

        QuickSightDialog dialog = (QuickSightDialog) fragment(activity).getChildFragmentManager().findFragmentByTag("quick_sight");
        assertEquals("刻舟求剑", dialog.getIdiom().getName());
        dialog.getView().findViewById(R.id.tv_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The quick look's view button opens id 5, and its "array" extra starts with 5.
        assertEquals(5, next.getIntExtra("idiom_id", 0));
        assertEquals(5, next.getIntArrayExtra("array")[0]);
    }

    @Test
    public void hintSettingsSavedInHintActivityChangeTheSections() {
        // Idiom 1 has a story, so a missing story section must come from the hint setting.
        assertTrue(App.getInstance().getDictionary().getIdiom(1).story != null);
        HintActivity hints = Robolectric.setupActivity(HintActivity.class);
        RecyclerView list = hints.findViewById(R.id.recycler_list_view);
        // Row 4 of the hint list is the story switch.
        android.view.View storyRow = list.getChildAt(4);
        assertEquals("显示“故事”", ((TextView) storyRow.findViewById(R.id.tv_name)).getText().toString());
        storyRow.findViewById(R.id.btn_switch).performClick();
        hints.onBackPressed();
        // Leaving the hint screen returns RESULT_OK, and the story hint is now disabled.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(hints).getResultCode());
        assertFalse(HintManager.getInstance().isEnabled(HintManager.STORY));

        ComposeActivity activity = open(1, 1);
        String shown = page(activity, 0).getText().toString();
        assertTrue(shown.contains("【释义】"));
        assertFalse(shown.contains("【故事】"));
    }

    @Test
    public void shareSendsTheIdiomsText() {
        // The share screen reads its id from "idiomId", not "idiom_id".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("idiomId", 7);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        share.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("井底之蛙\njǐng dǐ zhī wā"));
        // The shared text starts with the name and the pinyin. It leaves out bracket marks and the
        // writing section.
        assertFalse(text, text.contains("〔") || text.contains("【写作】"));
    }

    @Test
    public void theTestPageShowsTheQuickLookDialog() {
        TestDialogFragmentActivity test = Robolectric.setupActivity(TestDialogFragmentActivity.class);
        idle();
        QuickSightDialog dialog = (QuickSightDialog) test.getSupportFragmentManager().findFragmentByTag("quick_sight");
        // The test activity shows the quick look for a fixed idiom.
        assertEquals("守株待兔", dialog.getIdiom().getName());
    }

    @Test
    public void authorActivityStoresTheAuthorName() {
        AuthorActivity author = Robolectric.setupActivity(AuthorActivity.class);
        ((TextView) author.findViewById(R.id.edit_author)).setText("  小明 ");
        author.onBackPressed();
        // Back returns the trimmed name and stores it in Setting.
        assertEquals("小明", shadowOf(author).getResultIntent().getStringExtra("text"));
        assertEquals("小明", com.prirerix.pudding.setting.Setting.instance().getAuthor());
        // The author screen opens again when a name is already stored.
        assertNotNull(Robolectric.setupActivity(AuthorActivity.class));
    }
}

/*
 * Covers the idiom list screens built on IdiomFragment, tagged "idiom". They include search with
 * match-position filters and pinyin matching, and a stroke-count category whose catalog picker
 * jumps to a group. Random draws, favourites with swipe removal, saved snippets, recent views and
 * the story tag are also covered. shown() maps the fragment's idiomIds to dictionary text, so
 * assertions compare idiom names in list order. idle() advances the main looper by one second so
 * that dialogs and fragments appear.
 */
package com.prirerix.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.App;
import com.lorsalor.game.chineseidiom.FavoriteActivity;
import com.prirerix.dict.compose.dataset.SnippetManager;
import com.prirerix.pudding.compose.ComposeSheetFragment;
import com.prirerix.pudding.compose.QuickSightDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import core.dict.idiom.data.IdiomGroups;
import core.dict.idiom.data.IdiomGroups.GroupType;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static IdiomFragment fragment(FragmentActivity activity) {
        return (IdiomFragment) activity.getSupportFragmentManager().findFragmentByTag("idiom");
    }

    private static List<String> shown(FragmentActivity activity) {
        IdiomFragment fragment = fragment(activity);
        List<String> names = new ArrayList<>();
        // toArray yields the ids in the order the list displays them.
        for (int id : fragment.idiomIds.toArray()) names.add(App.getInstance().getDictionary().getEntry(id).text);
        return names;
    }

    @Test
    public void searchOrdersByMatchPositionAndFiltersByIt() {
        SearchIdiomActivity search = Robolectric.setupActivity(SearchIdiomActivity.class);
        TextView footer = search.findViewById(R.id.tv_footer);
        assertEquals(search.getString(R.string.search_hint), footer.getText().toString());

        ((EditText) search.findViewById(R.id.edit_keyword)).setText("一 ");
        // The keyword's trailing space does not matter. Results are ordered by where 一 falls:
        // first-character matches come first, then later positions.
        assertEquals(Arrays.asList("一鸣惊人", "一心一意", "举一反三", "九牛一毛", "百闻不如一见"), shown(search));
        search.findViewById(R.id.rb_begin).performClick();
        // rb_begin keeps first-character matches and rb_middle keeps those where the character is
        // neither first nor last, so 百闻不如一见, with 一 fifth of six, stays.
        assertEquals(Arrays.asList("一鸣惊人", "一心一意"), shown(search));
        search.findViewById(R.id.rb_middle).performClick();
        assertEquals(Arrays.asList("举一反三", "九牛一毛", "百闻不如一见"), shown(search));
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("天");
        search.findViewById(R.id.rb_end).performClick();
        // rb_end keeps idioms ending with the keyword, here 天.
        assertEquals(Arrays.asList("杞人忧天", "坐井观天"), shown(search));

        search.findViewById(R.id.rb_all).performClick();
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("ymjr");
        // Initials such as ymjr match, and so do capitalised, space-separated syllables such as
        // Zhi Lu.
        assertEquals(Arrays.asList("一鸣惊人"), shown(search));
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("Zhi Lu");
        assertEquals(Arrays.asList("指鹿为马"), shown(search));
        search.findViewById(R.id.tv_web).performClick();
        idle();
        ComposeSheetFragment sheet = (ComposeSheetFragment) search.getSupportFragmentManager().findFragmentByTag("compose_sheet");
        // The web sheet's title is the keyword lower-cased with the space removed: "zhilu".
        assertEquals("zhilu", ((TextView) sheet.getDialog().findViewById(R.id.tv_title)).getText().toString());
        ((EditText) search.findViewById(R.id.edit_keyword)).setText("没有的字");
        assertTrue(shown(search).isEmpty());
        // No match empties the list and switches the footer from the hint to the empty text.
        assertEquals(search.getString(R.string.search_empty), footer.getText().toString());
    }

    @Test
    public void aCategoryListsItsGroupingAndThePickerJumpsToAGroup() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryIdiomActivity.class).putExtra("type", "Stroke");
        CategoryIdiomActivity activity = Robolectric.buildActivity(CategoryIdiomActivity.class, intent).setup().get();
        IdiomFragment fragment = fragment(activity);
        // The "Stroke" type lists the whole dictionary, grouped by stroke count.
        assertEquals(App.getInstance().getDictionary().size(), fragment.idiomIds.size());

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_location, 0);
        idle();
        CatalogPickerDialog picker = (CatalogPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("catalog");
        int eight = picker.pickerItems.get(0).indexOf("8画");
        picker.pickers.get(0).setInitPosition(eight);
        picker.onItemSelect(picker.pickers.get(0), eight);
        // The 8画 group is selected and confirmed; the list then scrolls so that the first visible
        // item is that group's first id.
        picker.getView().findViewById(R.id.tv_confirm).performClick();
        idle();
        IdiomGroups.GroupData group = App.getInstance().groups(GroupType.Stroke).findGroup(new ArrayList<>(Arrays.asList("8画")));
        RecyclerView list = activity.findViewById(R.id.recycler_list_view);
        int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
        assertEquals(group.ids[0], fragment.idiomIds.get(first));
    }

    @Test
    public void randomDrawsSeventeenAndPullingDrawsAgain() {
        RandomIdiomActivity random = Robolectric.setupActivity(RandomIdiomActivity.class);
        int[] first = fragment(random).idiomIds.toArray();
        assertEquals(17, first.length);
        random.onRefresh();
        int[] second = fragment(random).idiomIds.toArray();
        assertEquals(17, second.length);
        // Each draw holds 17 ids, and pulling to refresh is expected to give a different set.
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void aFavouriteRemovedBySwipeStaysGoneAndReturningHighlightsTheLastId() {
        // Favourites 1 to 3 are added with null names and listed newest first, so position 1 is id
        // 2.
        for (int id = 1; id <= 3; id++) App.getInstance().getFavorites().add(id, null);
        ActivityController<FavoriteIdiomActivity> controller = Robolectric.buildActivity(FavoriteIdiomActivity.class).setup();
        IdiomFragment fragment = fragment(controller.get());
        RecyclerView list = controller.get().findViewById(R.id.recycler_list_view);
        fragment.swipeCallback.onSwiped(list.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        assertEquals(Arrays.asList("拔苗助长", "守株待兔"), shown(controller.get()));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent compose = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(3, compose.getIntExtra("idiom_id", 0));
        // The reader opened for id 3 returns last_id 1, which becomes the fragment's active id.
        shadowOf(controller.get()).receiveResult(compose, Activity.RESULT_OK, new Intent().putExtra("last_id", 1));
        idle();
        assertEquals(1, fragment.getActiveId());
        controller.pause().stop().destroy();

        // The swipe removal persists across a full teardown and re-creation.
        FavoriteIdiomActivity again = Robolectric.setupActivity(FavoriteIdiomActivity.class);
        assertEquals(Arrays.asList("拔苗助长", "守株待兔"), shown(again));

        App.getInstance().getFavorites().add(9999, "旧的词");
        ListView rows = Robolectric.setupActivity(FavoriteActivity.class).findViewById(R.id.lv_list);
        ArrayList<View> found = new ArrayList<>();
        rows.findViewsWithText(found, "旧的词", View.FIND_VIEWS_WITH_TEXT);
        // The plain favourites list shows the stored name of id 9999 in exactly one row.
        assertEquals(1, found.size());
    }

    @Test
    public void snippetsListASavedCompositionAndASwipeDeletesIt() {
        SnippetManager.instance().put(5, "刻舟求剑", "他总是刻舟求剑。");
        SnippetActivity snippets = Robolectric.setupActivity(SnippetActivity.class);
        RecyclerView list = snippets.findViewById(R.id.recycler_list_view);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("刻舟求剑", ((TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        // A left swipe deletes the snippet from both the adapter and SnippetManager.
        snippets.swipeCallback.onSwiped(row, ItemTouchHelper.LEFT);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, SnippetManager.instance().getCount());
    }

    @Test
    public void theRecentScreenListsTheViewedIdiomsOrSaysItHasNone() {
        RecentIdiomActivity empty = Robolectric.setupActivity(RecentIdiomActivity.class);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_empty_list).getVisibility());
        App.getInstance().getHistory().add(3);
        App.getInstance().getHistory().add(1);
        // Once ids 3 and then 1 are in the history, the screen lists the newer one, 守株待兔 (id 1),
        // first and hides the empty text.
        RecentIdiomActivity recent = Robolectric.setupActivity(RecentIdiomActivity.class);
        assertEquals("最近浏览", ((Toolbar) recent.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(Arrays.asList("守株待兔", "拔苗助长"), shown(recent));
        assertEquals(View.GONE, recent.findViewById(R.id.tv_empty_list).getVisibility());
    }

    /** The row of the search's list that shows the idiom. */
    private static View row(Activity search, String keyword, String name) {
        ((EditText) search.findViewById(R.id.edit_keyword)).setText(keyword);
        idle();
        RecyclerView list = search.findViewById(R.id.recycler_list_view);
        // Only children already laid out are scanned, so a matching row beyond the visible area is
        // not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_name);
            if (title != null && title.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void theStoryTagShowsOnIdiomsWithAStoryAndOpensIt() {
        SearchIdiomActivity search = Robolectric.setupActivity(SearchIdiomActivity.class);
        assertEquals(View.GONE, row(search, "心", "心花怒放").findViewById(R.id.btn_story).getVisibility());
        // The story button is shown only for an idiom that has a story, such as 守株待兔.
        View story = row(search, "守", "守株待兔").findViewById(R.id.btn_story);
        assertEquals(View.VISIBLE, story.getVisibility());
        story.performClick();
        idle();
        // The story opens as a QuickSightDialog in the IdiomFragment's child manager, and its text
        // includes the 【故事】 section.
        QuickSightDialog dialog = (QuickSightDialog) fragment(search).getChildFragmentManager().findFragmentByTag("quick_sight");
        assertTrue(SetupTest.texts(dialog.getView()).contains("【故事】\n宋国有个农夫"));
    }
}

/*
 * Checks that the recent-views screen groups history entries under day headers, and that clearing
 * empties both the list and the history store. Four views are added, one of them a duplicate, and
 * the first entry is moved three days back so that two day groups appear.
 */
package com.lorsalor.game.chineseidiom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.cydjs.cycda.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;

import app.lib.dict.data.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class RecentActivityTest {

    @Test
    public void viewsAreGroupedByDayAndClearEmptiesThem() {
        HistoryStore history = App.getInstance().getHistory();
        history.add(8, "画蛇添足");
        history.add(7, "井底之蛙");
        // The repeated id 7 still yields a single row.
        history.add(7, "井底之蛙");
        history.add(5, "刻舟求剑");
        // Entry times are in seconds, so 3 * 86400 moves this entry, id 8, three days back; the
        // Calendar then needs milliseconds.
        history.getEntries().get(0).time -= 3 * 86400;
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(history.getEntries().get(0).time * 1000);

        RecentActivity recent = Robolectric.setupActivity(RecentActivity.class);
        ListView list = recent.findViewById(R.id.lv_list);
        RecentActivity.RecentAdapter adapter = (RecentActivity.RecentAdapter) list.getAdapter();
        // Five rows: the 今天 header with count 2, ids 5 and 7 newest first, the dated header, and
        // id 8.
        assertEquals(5, adapter.getCount());
        assertEquals("今天", adapter.getItem(0).title);
        assertEquals(2, adapter.getItem(0).count);
        assertEquals(5, adapter.getItem(1).idiomId);
        assertEquals(7, adapter.getItem(2).idiomId);
        assertEquals(recent.getString(R.string.recent_month_day_fmt, day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH)), adapter.getItem(3).title);
        assertEquals(8, adapter.getItem(4).idiomId);

        recent.findViewById(R.id.tv_clear).performClick();
        // Clearing goes through a confirmation sheet that appears after idling; its btn_delete
        // empties both the adapter and the store.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, adapter.getCount());
        assertEquals(0, App.getInstance().getHistory().size());
    }
}

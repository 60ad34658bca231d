/*
 * Robolectric tests of the app's dialogs on a test activity. Each test shows a dialog, taps its
 * views by id, and checks what was shown and what the listeners received. The shared buttons list
 * collects every which value that record gets, so each test's final assertion covers all its
 * clicks in order. JUnit builds a new instance per test, so the list starts empty each time.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.test.TestDialogFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.dialog.popup.ActionSheetDialog;
import app.ui.dialog.popup.PopupMenuDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private final Activity activity = Robolectric.setupActivity(TestDialogFragmentActivity.class);
    private final List<Integer> buttons = new ArrayList<>();
    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            buttons.add(which);
        }
    };

    private static void idle() {
        // Runs everything queued on the main looper, so work a dialog posts instead of doing at
        // once has finished before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void confirmReportsEachButtonAndIgnoresBack() {
        Dialog dialog = ConfirmDialogs.showConfirm(activity, "", "确定吗？", "取消", "确定", record);
        // An empty title hides the title view.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        // Both the key event and onBackPressed are tried, since the confirm dialog must stay open
        // on back.
        dialog.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
        ConfirmDialogs.showConfirm(activity, "标题", "确定吗？", "取消", "确定", record)
                .findViewById(R.id.tv_cancel).performClick();
        // Confirm reports BUTTON_POSITIVE and cancel reports BUTTON_NEGATIVE; back added nothing.
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), buttons);
    }

    @Test
    public void messageShowsTextsAndHidesAnEmptyTitle() {
        Dialog dialog = MessageDialogs.showMessage(activity, null, "内容", "知道了");
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_title).getVisibility());
        assertEquals("内容", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        dialog = MessageDialogs.showMessage(activity, "标题", "内容", "知道了", false);
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // Back does not close this message dialog; only the confirm button does.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void actionSheetReportsItsActionOnly() {
        ActionSheetDialog sheet = ActionSheetDialog.create(activity, true);
        sheet.setDeleteAction("删除", record);
        sheet.show();
        sheet.findViewById(R.id.btn_delete).performClick();
        // The delete button closes the sheet and reports BUTTON_POSITIVE.
        assertFalse(sheet.isShowing());
        sheet = ActionSheetDialog.create(activity);
        sheet.setDeleteAction("删除", record);
        sheet.show();
        // Idling before and after the cancel click lets posted work finish, so any listener call
        // from cancel would be seen; the expected list holds only the earlier delete.
        idle();
        sheet.findViewById(R.id.btn_cancel).performClick();
        idle();
        assertEquals(Arrays.asList(DialogInterface.BUTTON_POSITIVE), buttons);
    }

    @Test
    public void popupMenuReportsTheItemTappedOrCancel() {
        final List<String> events = new ArrayList<>();
        PopupMenuDialog.MenuActionListener listener = new PopupMenuDialog.MenuActionListener() {
            @Override
            public void onItemSelected(PopupMenuDialog.MenuItem item) {
                events.add("item " + item.id);
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        PopupMenuDialog menu = PopupMenuDialog.create(activity);
        menu.setItems("菜单", null, Arrays.asList(new PopupMenuDialog.MenuItem(1, "放弃"),
                new PopupMenuDialog.MenuItem(2, "结束")), listener);
        menu.show();
        LinearLayout holder = (LinearLayout) menu.findViewById(R.id.ll_layout_holder);
        // With two items the holder has three children and the last item sits at index 2, so one
        // child comes before the items.
        assertEquals(3, holder.getChildCount());
        assertEquals("结束", ((TextView) holder.getChildAt(2)).getText().toString());
        holder.getChildAt(2).performClick();
        assertFalse(menu.isShowing());
        // The same dialog is shown again after it closed; cancel reports onCancel rather than an
        // item.
        menu.show();
        menu.findViewById(R.id.btn_cancel).performClick();
        assertEquals(Arrays.asList("item 2", "cancel"), events);
    }
}

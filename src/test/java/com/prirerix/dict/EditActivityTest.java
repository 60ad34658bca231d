/*
 * Checks the composition editor and the memo editor for idiom 5. The idiom is inserted at the
 * caret, and the draft survives a full teardown and re-creation. A memo whose text is emptied is
 * removed when leaving with back.
 */
package com.prirerix.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.cydjs.cycda.R;
import com.prirerix.dict.compose.dataset.MemoDataset;
import com.prirerix.dict.compose.dataset.SnippetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @Test
    public void keepsADraftAndInsertsTheIdiomAtTheCaret() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditActivity.class).putExtra("id", 5);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        EditText editor = controller.get().findViewById(R.id.edit_compose);
        editor.setText("他总是。");
        // Caret 3 lies after 他总是 and before 。, so inserting idiom 5 yields 他总是刻舟求剑。.
        editor.setSelection(3);
        ((android.support.v7.widget.Toolbar) controller.get().findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.menu_insert, 0);
        assertEquals("他总是刻舟求剑。", editor.getText().toString());
        // After a full teardown, a new activity built from the same intent must restore the draft.
        // SnippetManager holds it under id 5, named after the idiom.
        controller.pause().stop().destroy();

        EditActivity again = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        assertEquals("他总是刻舟求剑。", ((EditText) again.findViewById(R.id.edit_compose)).getText().toString());
        assertEquals("刻舟求剑", SnippetManager.instance().get(5).getName());
    }

    @Test
    public void anEmptiedMemoIsRemovedOnBack() {
        MemoDataset.getInstance().put(5, "刻舟求剑", "记住它");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemoEditActivity.class).putExtra("id", 5);
        MemoEditActivity memo = Robolectric.buildActivity(MemoEditActivity.class, intent).setup().get();
        EditText editor = memo.findViewById(R.id.edit_compose);
        assertEquals("记住它", editor.getText().toString());
        editor.setText("");
        // Emptying the text and then going back removes the memo, so get(5) returns null.
        memo.onBackPressed();
        assertNull(MemoDataset.getInstance().get(5));
    }
}

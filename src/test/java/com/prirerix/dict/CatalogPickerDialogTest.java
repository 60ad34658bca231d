/*
 * Tests CatalogPickerDialog, which shows one level of a catalog path per wheel picker. Two
 * catalogs are used: a two-level pinyin catalog (initial letter, then syllable) and a one-level
 * category catalog. show() hosts the dialog in a test activity with a starting path and idles the
 * looper until the fragment tagged "catalog" is attached. The listener records each result code it
 * receives.
 */
package com.prirerix.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.bruce.pickerview.LoopView;
import com.cydjs.cycda.R;
import com.prirerix.pudding.test.TestDialogFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import core.dict.idiom.data.IdiomGroups.GroupType;

@RunWith(RobolectricTestRunner.class)
public class CatalogPickerDialogTest {

    /**
     * Result codes passed to the listener, in call order.
     */
    private final ArrayList<Integer> results = new ArrayList<>();

    private CatalogPickerDialog show(GroupType type, String... path) {
        AppCompatActivity activity = Robolectric.setupActivity(TestDialogFragmentActivity.class);
        CatalogPickerDialog.showCatalog(activity.getSupportFragmentManager(), type,
                new ArrayList<>(Arrays.asList(path)), new CatalogPickerDialog.CatalogResultListener() {
                    @Override
                    public void onResult(CatalogPickerDialog fragment, int which) {
                        results.add(which);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        return (CatalogPickerDialog) activity.getSupportFragmentManager().findFragmentByTag("catalog");
    }

    @Test
    public void changingALevelRefillsTheNextAndConfirmReportsThePath() {
        CatalogPickerDialog dialog = show(GroupType.Pinyin, "S", "shou");
        LoopView letters = dialog.getView().findViewById(R.id.picker_1);
        LoopView syllables = dialog.getView().findViewById(R.id.picker_2);
        // A two-level catalog hides the third wheel, and the starting path S/shou preselects shou
        // on the second.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.picker_3).getVisibility());
        assertEquals("shou", dialog.pickerItems.get(1).get(syllables.getSelectedItem()));

        int y = dialog.pickerItems.get(0).indexOf("Y");
        letters.setInitPosition(y);
        // setInitPosition only moves the wheel; onItemSelect is what refills the next level.
        // Choosing Y loads its syllables and resets the second wheel to 0.
        dialog.onItemSelect(letters, y);
        assertTrue(dialog.pickerItems.get(1).containsAll(Arrays.asList("yan", "yi", "yu")));
        assertEquals(0, syllables.getSelectedItem());

        syllables.setInitPosition(dialog.pickerItems.get(1).indexOf("yi"));
        dialog.getView().findViewById(R.id.tv_confirm).performClick();
        // Confirm reports 4098, and getConditions returns the path now selected.
        assertEquals(Arrays.asList(4098), results);
        assertEquals(Arrays.asList("Y", "yi"), dialog.getConditions());
    }

    @Test
    public void aSingleLevelCatalogShowsOnePickerAndCancelReports4097() {
        CatalogPickerDialog dialog = show(GroupType.Category);
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.picker_2).getVisibility());
        // The one-level catalog shows only the first wheel, headed by 寓言故事; cancel reports 4097.
        assertEquals("寓言故事", dialog.pickerItems.get(0).get(0));
        dialog.getView().findViewById(R.id.tv_cancel).performClick();
        assertEquals(Arrays.asList(4097), results);
    }
}

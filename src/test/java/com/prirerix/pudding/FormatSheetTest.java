/*
 * Robolectric tests, drawn with native graphics, that drive the compose screen's format sheet and
 * the font screens through their views. The first two tests open the sheet through the toolbar
 * menu, tap controls found by their label text, and check the page's text view and its
 * PreviewLayout parent. The third test copies a shipped font into the external Fonts folder, scans
 * it into the font list, pages through the preview, and then reopens the preview with an unknown
 * name and with storage refused. After each action, idle() runs queued main-thread work before
 * anything is read.
 */
package com.prirerix.pudding;

import static com.prirerix.pudding.ComposeActivityTest.idle;
import static com.prirerix.pudding.ComposeActivityTest.open;
import static com.prirerix.pudding.ComposeActivityTest.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.typeface.StorageTypefaceFragment;
import com.prirerix.pudding.typeface.data.FontManager;
import com.prirerix.pudding.typeface.data.FontRepository;
import com.prirerix.pudding.widget.PreviewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import com.prirerix.pudding.util.FileUtils;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FormatSheetTest {

    /**
     * Set by openSheet and read by tap, text and preview, so each sheet test must call openSheet
     * first; otherwise find gets null, returns null, and tap throws NullPointerException.
     */
    private ComposeActivity activity;

    /**
     * idle() runs after the menu action so that the sheet's views exist before tap searches for
     * them.
     */
    private ComposeActivity openSheet() {
        activity = open(1, 1);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_format, 0);
        idle();
        return activity;
    }

    /** Taps the view showing text inside the sheet. */
    private void tap(String text) {
        // The search is limited to the bottom sheet container, so a view elsewhere in the activity
        // that shows the same text cannot be clicked. A label that is not found gives null, and
        // the test then fails with NullPointerException, not with an assertion.
        View view = find(activity.findViewById(R.id.bottom_sheet_container), text);
        view.performClick();
        idle();
    }

    /**
     * Depth-first, children in index order, returning the first TextView whose whole text equals
     * text; "宽" therefore does not match "宽松". Any subclass of TextView counts.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private TextView text() {
        return page(activity, 0);
    }

    private PreviewLayout preview() {
        return (PreviewLayout) text().getParent();
    }

    @Test
    public void eachSheetControlChangesThePage() {
        openSheet();
        // Most controls are checked only for the direction of change, by comparing a value read
        // before the tap with the one after; the exact amounts are not fixed.
        float size = text().getTextSize();
        tap("大字");
        assertTrue(text().getTextSize() > size);
        tap("粗体");
        assertTrue(text().getTypeface().isBold());
        // Read after the bold tap, so the stroke tap must give a typeface different from that bold
        // one.
        Typeface system = text().getTypeface();
        tap("stroke");
        assertNotEquals(system, text().getTypeface());
        int padding = preview().getPaddingLeft();
        tap("宽");
        assertTrue(preview().getPaddingLeft() > padding);
        float spacing = text().getLineSpacingExtra();
        tap("宽松");
        assertTrue(text().getLineSpacingExtra() > spacing);
        tap("红影");
        // The shadow colour is the only exact value; it carries alpha 0x88.
        assertEquals(0x88C0392B, text().getShadowColor());
        padding = preview().getPaddingTop();
        tap("卷轴");
        assertTrue(preview().getPaddingTop() > padding);

        tap("背景…");
        ViewGroup colors = activity.findViewById(R.id.color_layout);
        // The fourth swatch of the first row; the expected colour is read from the swatch's own
        // background, so the test does not depend on the palette's values.
        View color = ((ViewGroup) colors.getChildAt(0)).getChildAt(3);
        color.performClick();
        idle();
        assertEquals(((ColorDrawable) color.getBackground()).getColor(), ((ColorDrawable) preview().getBackground()).getColor());

        // After two back presses, the text size must be back to its value from before the first
        // tap, within 0.1 px.
        activity.onBackPressed();
        idle();
        activity.onBackPressed();
        idle();
        assertEquals(size, text().getTextSize(), 0.1f);
    }

    @Test
    public void choosingASchemeAppliesIt() {
        openSheet();
        tap("方案…");
        // The scheme's card is reached as the parent of its name label; its card_color child is
        // what gets clicked.
        View card = (View) find(activity.findViewById(R.id.bottom_sheet_container), "墨夜").getParent();
        // The scroll frame drawable must have no colour filter before a scheme is chosen.
        assertNull(activity.getResources().getDrawable(R.drawable.frame_scroll, null).getColorFilter());
        card.findViewById(R.id.card_color).performClick();
        idle();
        assertEquals(0xFFF5F1E8, text().getCurrentTextColor());
        // The gravity must be set and include the horizontal centre bit.
        assertTrue(text().getGravity() != 0 && (text().getGravity() & android.view.Gravity.CENTER_HORIZONTAL) != 0);
    }

    @Test
    public void theFontListHoldsTheShippedAndTheScannedFontsAndThePreviewPagesThem() throws Exception {
        // Granted before anything is scanned, so that the scan may read the Fonts folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Fonts");
        folder.mkdirs();
        // The shipped stroke.ttf asset is copied under the name Brush.ttf, so the scanned entry is
        // a real font file.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("fonts/stroke.ttf")) {
            FileUtils.copy(in, new File(folder, "Brush.ttf"));
        }
        TypefaceActivity fonts = Robolectric.setupActivity(TypefaceActivity.class);
        StorageTypefaceFragment list = (StorageTypefaceFragment) fonts.getSupportFragmentManager().getFragments().get(0);
        list.onRefresh();
        // Gives the refresh up to about a second of wall time (20 × 50 ms), running queued
        // main-thread work after each pause.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            idle();
        }
        RecyclerView grid = fonts.findViewById(R.id.recycler_list_view);
        // Two entries: the scanned Brush and the shipped stroke, which the preview below pages to.
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("找到2个字体", ((TextView) fonts.findViewById(R.id.tv_num)).getText().toString());

        ((View) find(grid, "Brush").getParent().getParent()).performClick();
        // The intent the click started; it is reused below to build further preview activities.
        Intent preview = shadowOf(fonts).getNextStartedActivity();
        TypefacePreviewActivity pages = Robolectric.buildActivity(TypefacePreviewActivity.class, preview).setup().get();
        idle();
        TextView title = pages.findViewById(R.id.tv_title);
        assertEquals("Brush", title.getText().toString());
        ((ViewPager) pages.findViewById(R.id.view_pager)).setCurrentItem(1);
        // The title follows the pager: item 1 is stroke.
        assertEquals("stroke", title.getText().toString());
        // Removes the first fragment and forces a global layout; no assertion follows, so this
        // passes as long as nothing throws.
        pages.getSupportFragmentManager().beginTransaction().remove(pages.getSupportFragmentManager().getFragments().get(0)).commitNow();
        pages.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();

        // Names the catalog lacks leave no page; refused storage leaves no pages at all.
        Intent unknown = new Intent(preview).putStringArrayListExtra("list", new ArrayList<>(Arrays.asList("Nothing")));
        TypefacePreviewActivity empty = Robolectric.buildActivity(TypefacePreviewActivity.class, unknown).setup().get();
        assertEquals("", ((TextView) empty.findViewById(R.id.tv_title)).getText().toString());
        // Storage is refused from here on. The preview built below, its edit action and the
        // install of Brush are followed by no assertion, so they pass as long as none throws.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TypefacePreviewActivity refused = Robolectric.buildActivity(TypefacePreviewActivity.class, preview).setup().get();
        ((Toolbar) refused.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_edit, 0);
        FontManager.getInstance().install(FontRepository.getInstance().getCatalog().findByName("Brush"));
        idle();
    }
}

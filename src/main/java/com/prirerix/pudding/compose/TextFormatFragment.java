/*
 * Builds the format sheet's rows of chips at run time. A tap on a chip marks it selected within
 * its row and posts an event on the default EventBus that describes the choice; the fragment does
 * not apply the look itself. Each row pairs the labels of a string array resource with values in
 * local arrays by index, so both must keep the same order and the resource no more entries than
 * the values. The font row is filled separately and refilled when the font list screen returns.
 * The header buttons push further panels onto the parent ComposeBottomSheet, open the font list,
 * or post a NavigateEvent.
 */
package com.prirerix.pudding.compose;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.TypefaceActivity;
import com.prirerix.pudding.compose.background.BGColorUsualFragment;
import com.prirerix.pudding.compose.event.FontEvent;
import com.prirerix.pudding.compose.event.FontFamilyEvent;
import com.prirerix.pudding.compose.event.FrameStyleEvent;
import com.prirerix.pudding.compose.event.NavigateEvent;
import com.prirerix.pudding.compose.event.ShadowEvent;
import com.prirerix.pudding.compose.event.SizeEvent;
import com.prirerix.pudding.compose.event.SpacingEvent;
import com.prirerix.pudding.compose.event.TextStyleEvent;
import com.prirerix.pudding.typeface.data.FontItem;
import com.prirerix.pudding.typeface.data.FontManager;
import com.prirerix.pudding.typeface.data.FontRepository;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The root panel of the format sheet: a row of choices for each part of the look (style, font
 * style, font, frame, paddings, spacing, shadow), each posting its event, and the ways on to the
 * scheme and background panels and to the font list.
 */
public class TextFormatFragment extends Fragment implements View.OnClickListener {

    /**
     * onActivityResult refills the font row for this code, whatever the result code is.
     */
    static final int REQ_FONTS = 0x2001;

    /**
     * Holds every row, in the order addRow is called.
     */
    private LinearLayout rows;
    /**
     * The chip container of the font row, kept so fillFonts can clear and refill it.
     */
    private LinearLayout fontRow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_format, container, false);
        rows = view.findViewById(R.id.ll_rows);
        // All four share this fragment's onClick, which tells them apart by id; an id matched by
        // none of its tests, which here means tv_close, posts NavigateEvent.
        for (int id : new int[]{R.id.tv_scheme, R.id.tv_background, R.id.tv_fonts, R.id.tv_close}) {
            view.findViewById(id).setOnClickListener(this);
        }
        // colors and sizes pair by index with R.array.format_styles, so that array may have at
        // most four entries.
        final int[] colors = {0xFF333333, 0xFF333333, 0xFF777777, 0xFFC0392B};
        final int[] sizes = {18, 22, 18, 18};
        final String[] styles = getResources().getStringArray(R.array.format_styles);
        addRow(R.string.format_style, styles, new Choice() {
            public Object post(int i) {
                return new TextStyleEvent(styles[i], colors[i], sizes[i]);
            }
        });
        final int[] fonts = {Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC};
        addRow(R.string.format_font_style, getResources().getStringArray(R.array.format_font_styles), new Choice() {
            public Object post(int i) {
                return new FontEvent(fonts[i]);
            }
        });
        // Added with no names and no choice, so it gets no chips here but keeps its place between
        // font style and frame; fillFonts adds its chips.
        fontRow = addRow(R.string.format_font, new String[0], null);
        // Each frame id pairs by index with the names in R.array.format_frames.
        final String[] frames = {"", "line", "card", "scroll"};
        addRow(R.string.format_frame, getResources().getStringArray(R.array.format_frames), new Choice() {
            public Object post(int i) {
                return new FrameStyleEvent(frames[i]);
            }
        });
        // The vertical padding is a quarter more than the horizontal, by integer division: 12
        // gives 15, 20 gives 25, 32 gives 40.
        final int[] paddings = {12, 20, 32};
        addRow(R.string.format_size, getResources().getStringArray(R.array.format_sizes), new Choice() {
            public Object post(int i) {
                return new SizeEvent(paddings[i], paddings[i] + paddings[i] / 4);
            }
        });
        // Margin and line spacing get the same value.
        final int[] spacings = {1, 4, 10};
        addRow(R.string.format_spacing, getResources().getStringArray(R.array.format_spacings), new Choice() {
            public Object post(int i) {
                return new SpacingEvent(spacings[i], spacings[i]);
            }
        });
        // The first entry, 0, makes SpanHelper.applyFormat use a zero shadow radius.
        final int[] shadows = {0, 0x66000000, 0x88C0392B};
        addRow(R.string.format_shadow, getResources().getStringArray(R.array.format_shadows), new Choice() {
            public Object post(int i) {
                return new ShadowEvent(shadows[i]);
            }
        });
        // Must run after fontRow is set, since fillFonts fills that container.
        fillFonts();
        return view;
    }

    /**
     * Maps a chip's index in its row to the event object to post.
     */
    private interface Choice {
        Object post(int index);
    }

    /** Adds a row named label with a chip per name; a tap on a chip posts the choice's event. */
    private LinearLayout addRow(int label, String[] names, final Choice choice) {
        // Inflated with rows as the parent only for its layout params; rows.addView below attaches
        // it.
        View row = getLayoutInflater().inflate(R.layout.layout_format_row, rows, false);
        ((TextView) row.findViewById(R.id.tv_name)).setText(label);
        final LinearLayout chips = row.findViewById(R.id.ll_chips);
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local so each listener keeps its own position.
            final int index = i;
            addChip(chips, names[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(chips, v);
                    // Only the font row is built with a null choice, and it gets no chips here, so
                    // choice is never null when this runs.
                    EventBus.getDefault().post(choice.post(index));
                }
            });
        }
        rows.addView(row);
        // Returns the chip container rather than the row, which is what fontRow needs.
        return chips;
    }

    private void addChip(LinearLayout chips, String name, View.OnClickListener listener) {
        TextView chip = (TextView) getLayoutInflater().inflate(R.layout.layout_format_chip, chips, false);
        chip.setText(name);
        chip.setOnClickListener(listener);
        chips.addView(chip);
    }

    /**
     * Unselects every other child, so at most one chip per row is selected.
     */
    private static void select(LinearLayout chips, View chip) {
        for (int i = 0; i < chips.getChildCount(); i++) {
            chips.getChildAt(i).setSelected(chips.getChildAt(i) == chip);
        }
    }

    /** Lists the system font and each installed one. */
    private void fillFonts() {
        // Cleared first because this runs again after the font list returns; without it the chips
        // would repeat.
        fontRow.removeAllViews();
        // The repository is reloaded before its catalog is read, each time the row is filled.
        FontRepository.getInstance().reload();
        final List<FontItem> fonts = new ArrayList<>();
        // Put first; the label below treats an empty name as the system font.
        fonts.add(new FontItem(""));
        for (FontItem item : FontRepository.getInstance().getCatalog().getList()) {
            // Only installed items get a chip; the rest of the catalog is left out.
            if (FontManager.getInstance().getState(item) == FontManager.STATE_INSTALLED)
                fonts.add(item);
        }
        for (final FontItem font : fonts) {
            addChip(fontRow, font.getName().isEmpty() ? getString(R.string.format_font_system) : font.getName(),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            select(fontRow, v);
                            // Posts the FontItem itself, the system entry included.
                            EventBus.getDefault().post(new FontFamilyEvent(font));
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        // The parent fragment must be a ComposeBottomSheet, or this cast throws.
        ComposeBottomSheet sheet = (ComposeBottomSheet) getParentFragment();
        if (v.getId() == R.id.tv_scheme)
            sheet.push(new SchemeFragment(), "scheme");
        else if (v.getId() == R.id.tv_background)
            sheet.push(new BGColorUsualFragment(), "background");
        else if (v.getId() == R.id.tv_fonts)
            TypefaceActivity.start(this, REQ_FONTS);
        else
            EventBus.getDefault().post(new NavigateEvent());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so any return from the font list refills the row.
        if (requestCode == REQ_FONTS)
            fillFonts();
    }
}

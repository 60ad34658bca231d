package com.prirerix.dict.sheet;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.dict.DailyFragment;

/**
 * Fills the lobby's bottom sheet: its title, and today's idiom in its container.
 */
public class BottomSheetController {

    private final FragmentManager manager;
    private final TextView titleView;
    private final FrameLayout container;

    public BottomSheetController(Activity activity, FragmentManager manager, TextView titleView, FrameLayout container) {
        this.manager = manager;
        this.titleView = titleView;
        this.container = container;
    }

    /** Shows the sheet's content; the fragment is added once and refreshes itself on resume. */
    public void refresh() {
        titleView.setText(R.string.daily_title);
        if (manager.findFragmentById(container.getId()) == null)
            manager.beginTransaction().add(container.getId(), new DailyFragment()).commitNow();
    }
}

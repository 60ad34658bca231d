/*
 * Turns a pick in the usual-colors grid into a ColorEvent tagged "usual" and posts it on the
 * default EventBus, and gives the grid a default item labelled with the background_default string.
 */
package com.prirerix.pudding.compose.background;

import android.os.Bundle;
import android.view.View;

import com.cydjs.cycda.R;
import com.prirerix.pudding.color.data.ColorResolver;
import com.prirerix.pudding.compose.ColorUsualFragment;
import com.prirerix.pudding.compose.event.ColorEvent;

import org.greenrobot.eventbus.EventBus;

public class BGColorUsualFragment extends ColorUsualFragment {

    @Override
    protected void onColorPicked(int row, int column) {
        // Column 0 skips ColorResolver and yields opaque black 0xFF000000, while other columns are
        // resolved by column alone, so the row never affects the color.
        final int color = (column != 0) ? ColorResolver.getColor(column) : 0xFF000000;

        final ColorEvent event = new ColorEvent("usual", color, column);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDefaultItem(true, getString(R.string.background_default));
    }


}

/*
 * Builds one ColorView per colour of ColorResolver, tagged with its column, into the ColorLayout's
 * container. The first view stands for the default item and stays hidden until setDefaultItem
 * shows it. A tap checks only the tapped view and reports row 0 and the tag as column to the
 * subclass. The title bar's button 5 goes back and button 1 posts a NavigateEvent.
 */
package com.prirerix.pudding.compose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.color.data.ColorResolver;
import com.prirerix.pudding.compose.event.NavigateEvent;
import com.prirerix.pudding.widget.ColorLayout;
import com.prirerix.pudding.widget.ColorView;
import com.prirerix.pudding.widget.FormatTitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * A panel of the format sheet: a row of the usual colours, with an optional default item in
 * column 0. A tap checks the colour and hands it to onColorPicked.
 */
public abstract class ColorUsualFragment extends Fragment implements View.OnClickListener,
        FormatTitleBar.OnButtonClickListener {

    private ColorLayout colorLayout;
    private ColorView defaultItem;

    protected abstract void onColorPicked(int row, int column);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_usual, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FormatTitleBar titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.color_title);
        titleBar.setEditable(false);
        titleBar.setOnButtonClickListener(this);
        colorLayout = view.findViewById(R.id.color_layout);
        int size = getResources().getDimensionPixelSize(R.dimen.color_item_size);
        for (int column = 0; column < ColorResolver.count(); column++) {
            ColorView item = new ColorView(getContext());
            item.setColor(ColorResolver.getColor(column));
            // The tag is the column that onClick passes to onColorPicked.
            item.setTag(column);
            item.setOnClickListener(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // An eighth of the item size on each side: a 48 px item gets 6 px around it.
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            colorLayout.getContainer().addView(item, params);
        }
        // This needs at least one colour, since child 0 must exist to be cast and hidden.
        defaultItem = (ColorView) colorLayout.getContainer().getChildAt(0);
        defaultItem.setVisibility(View.GONE);
    }

    /** Shows or hides the default item (column 0), named label. */
    public void setDefaultItem(boolean show, String label) {
        // defaultItem is set in onViewCreated, so this needs the view to be created first, or it
        // throws NullPointerException.
        defaultItem.setVisibility(show ? View.VISIBLE : View.GONE);
        TextView name = new TextView(getContext());
        name.setText(label);
        name.setGravity(Gravity.CENTER);
        defaultItem.addView(name);
    }

    @Override
    public void onClick(View v) {
        LinearLayout container = colorLayout.getContainer();
        for (int i = 0; i < container.getChildCount(); i++) {
            ((ColorView) container.getChildAt(i)).setChecked(container.getChildAt(i) == v);
        }
        // Row is always 0, as this panel has a single row of colours.
        onColorPicked(0, (Integer) v.getTag());
    }

    @Override
    public void onButtonClick(FormatTitleBar bar, int button) {
        // Other button numbers do nothing here.
        if (button == 5)
            getActivity().onBackPressed();
        else if (button == 1)
            EventBus.getDefault().post(new NavigateEvent());
    }
}

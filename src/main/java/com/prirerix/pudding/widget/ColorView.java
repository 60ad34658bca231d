/*
 * Shows a single colour swatch that also works as a checkable item. The background paints the
 * stored colour. The check icon's visibility is the checked state itself, with no separate flag.
 */
package com.prirerix.pudding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydjs.cycda.R;

/** 颜色块视图。 */
public class ColorView extends FrameLayout implements Checkable {

    /**
     * Kept beside the background so getColor can return it; setColor updates both together.
     */
    int color;

    ImageView checkIcon;


    public ColorView(Context context) {
        this(context, null);
    }


    public ColorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ColorView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    public ColorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }



    void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.merge_color_item, this, true);

        checkIcon = (ImageView)findViewById(R.id.iv_checked);
        checkIcon.setVisibility(INVISIBLE);
        setClickable(true);
    }

    public int getColor() {
        return color;
    }

    @Override
    public boolean isChecked() {
        // Checked means the icon is VISIBLE. Any other visibility, including GONE, reads as
        // unchecked.
        return checkIcon.getVisibility() == VISIBLE;
    }

    @Override
    public void setChecked(boolean checked) {
        // The XOR is true only when the requested state differs from the current one, so repeating
        // the same value leaves the icon untouched.
        if (isChecked() ^ checked)
            checkIcon.setVisibility(checked ? VISIBLE : INVISIBLE);
    }

    public void setColor(int color) {
        this.color = color;

        setBackgroundColor(color);
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

}

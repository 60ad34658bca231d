/*
 * Wraps a layout inflated from merge_color_group and hands out its inner LinearLayout. Callers add
 * views into that container rather than directly into this frame. The container is looked up once,
 * during construction.
 */
package com.prirerix.pudding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cydjs.cycda.R;

/** 颜色组视图。 */
public class ColorLayout extends FrameLayout {

    LinearLayout container;


    public ColorLayout(Context context) {
        this(context, null);
    }


    public ColorLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ColorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    /**
     * Every shorter constructor ends here, so inflation and the container lookup run once,
     * whichever constructor is used.
     */
    public ColorLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView(context);
    }



    void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.merge_color_group, this, true);

        container = (LinearLayout)findViewById(R.id.container);
    }

    /**
     * Depends on the container found in initView. If the inflated layout has no view with that id,
     * container is null and this call throws.
     */
    public void addToContainer(View view) {
        container.addView(view);
    }

    public LinearLayout getContainer() {
        return container;
    }

}

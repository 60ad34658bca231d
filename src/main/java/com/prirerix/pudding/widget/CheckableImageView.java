/*
 * Implements an image button that carries a checked flag, adds it to the drawable state so
 * selectors can draw a checked look, and reports it to accessibility services. Only setChecked
 * writes the flag, and toggle goes through it. onCreateDrawableState reads the flag whenever
 * refreshDrawableState rebuilds the state.
 */
package com.prirerix.pudding.widget;

import android.content.Context;
import android.support.v4.view.AccessibilityDelegateCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Checkable;
import android.widget.ImageButton;

import com.cydjs.cycda.R;

/**
 * 可选择的ImageButton视图。
 */
public class CheckableImageView extends AppCompatImageButton implements Checkable {

    /**
     * Merged into the view's drawable state only while the button is checked.
     */
    private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
    private boolean checked;

    public CheckableImageView(Context context) {
        this(context, null);
    }

    public CheckableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.imageButtonStyle);
    }

    public CheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The delegate calls isChecked when each event or node is built, so accessibility reads
        // the flag as it is at that moment and needs no update on each change.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                super.onInitializeAccessibilityEvent(host, event);
                event.setChecked(isChecked());
            }

            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(true);
                info.setChecked(isChecked());
            }
        });
    }


    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        int[] drawableState;
        // Extra slots are reserved before merging, because mergeDrawableStates writes into the
        // free tail of the base array and needs room for the checked state.
        if (this.checked) {
            drawableState = super.onCreateDrawableState(extraSpace + CHECKED_STATE_SET.length);
            drawableState = ImageButton.mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        } else {
            drawableState = super.onCreateDrawableState(extraSpace);
        }
        return drawableState;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the value it already has is ignored, so no drawable refresh or accessibility
        // event is sent for it.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            // Send an accessibility event to let it know that the state changed.
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        }
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }

}

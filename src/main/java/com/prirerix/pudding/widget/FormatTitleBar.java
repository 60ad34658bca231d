/*
 * Provides a title bar with two overlaid modes, a normal bar and an edit bar, switched by flipping
 * their visibility. isEditing reads only the edit bar's visibility, so that visibility is what
 * defines the mode. Clicks from both bars go to onClick, which maps each button id to a numeric
 * code, switches mode for edit and done, then notifies the single registered listener. Titles are
 * written to both bars, so the text stays the same when the mode changes.
 */
package com.prirerix.pudding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydjs.cycda.R;

/** 格式化标题栏。 */
public class FormatTitleBar extends FrameLayout implements View.OnClickListener {

    View normalBar;
    View editBar;

    TextView titleView;
    TextView editTitleView;

    View backButton;
    View editButton;

    public interface OnButtonClickListener {

        /**
         * button is one of the codes 1 to 5 listed in onClick.
         */
        void onButtonClick(FormatTitleBar bar, int button);

    }

    OnButtonClickListener listener;

    public FormatTitleBar(Context context) {
        this(context, null);
    }


    public FormatTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FormatTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }


    public FormatTitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Being clickable makes the bar consume taps on its empty areas, and sound and haptic
        // feedback are turned off for those taps.
        setClickable(true);
        setHapticFeedbackEnabled(false);
        setSoundEffectsEnabled(false);

        LayoutInflater.from(context).inflate(R.layout.merge_format_title_bar, this, true);

        // normal bar
        normalBar = findViewById(R.id.normal_bar);
        // Both bars hold views with the btn_close and tv_title ids, so each lookup is scoped to
        // its own bar to reach that bar's copy.
        normalBar.findViewById(R.id.btn_back).setOnClickListener(this);
        normalBar.findViewById(R.id.btn_edit).setOnClickListener(this);
        normalBar.findViewById(R.id.btn_close).setOnClickListener(this);

        backButton = normalBar.findViewById(R.id.btn_back);
        editButton = normalBar.findViewById(R.id.btn_edit);
        titleView = (TextView)normalBar.findViewById(R.id.tv_title);

        // edit bar
        editBar = findViewById(R.id.edit_bar);
        editBar.findViewById(R.id.btn_add).setOnClickListener(this);
        editBar.findViewById(R.id.btn_done).setOnClickListener(this);
        editBar.findViewById(R.id.btn_close).setOnClickListener(this);

        editTitleView = (TextView)editBar.findViewById(R.id.tv_title);
    }


    public boolean isEditing() {
        return editBar.getVisibility() == VISIBLE;
    }



    @Override
    public void onClick(View v) {
        // Stays -1 for any id not handled below, and the listener is then skipped.
        int button = -1;

        // button codes: 1 close, 2 add, 3 edit, 4 done, 5 back
        switch (v.getId()) {
            case R.id.btn_back:
                button = 5;

                break;

            case R.id.btn_edit:
                button = 3;

                // The mode switches before the listener runs, so a listener that calls isEditing
                // already sees the new mode.
                normalBar.setVisibility(INVISIBLE);
                editBar.setVisibility(VISIBLE);

                break;

            case R.id.btn_close:
                button = 1;

                break;

            case R.id.btn_add:
                button = 2;

                break;

            case R.id.btn_done:
                button = 4;

                normalBar.setVisibility(VISIBLE);
                editBar.setVisibility(INVISIBLE);

                break;
        }

        if (listener != null && button > 0)
            listener.onButtonClick(this, button);
    }


    public void setBackable(boolean backable) {
        // GONE removes the button from layout rather than leaving a blank gap, and the enabled
        // state is kept in step with visibility.
        int visibility = backable ? VISIBLE : GONE;

        backButton.setVisibility(visibility);
        backButton.setEnabled(backable);
    }

    /**
     * 改变编辑状态。
     * @param isEdit 是否开启编辑状态。
     */
    public void setEdit(boolean isEdit) {
        // Switches mode without notifying the listener, unlike the edit and done buttons.
        if (isEdit) {
            normalBar.setVisibility(INVISIBLE);
            editBar.setVisibility(VISIBLE);
        }
        else {
            normalBar.setVisibility(VISIBLE);
            editBar.setVisibility(INVISIBLE);
        }
    }

    /**
     * 显示或隐藏编辑按钮。
     * @param editable 是否显示。true显示，false隐藏。
     */
    public void setEditable(boolean editable) {
        int visibility = editable ? VISIBLE : GONE;

        editButton.setVisibility(visibility);
        editButton.setEnabled(editable);
    }


    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }


    /**
     * Both bars are set, so the same title shows in either mode.
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
        editTitleView.setText(resId);
    }


    public void setTitle(CharSequence title) {
        titleView.setText(title);
        editTitleView.setText(title);
    }
}

/*
 * Shows the entry screen of a round, with a start or continue button. show stores the slot and a
 * mode code, and picks the button text. Mode 2 shows continue and a floating icon animation.
 * Confirm stops the animation, then mode 1 goes to the countdown for the stored slot, and any
 * other mode goes straight to the play page.
 */
package app.idiom.page;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cydjs.cycda.R;

/**
 * 启动界面
 */
public class StartPage extends PageBase implements View.OnClickListener {

    View icon;
    TextView confirmButton;

    /**
     * Mode 1 leads to a countdown and mode 2 to continuing. Other values behave like 2 on confirm
     * but keep the start text.
     */
    int mode ;
    int slot;

    public StartPage(BlankController controller, int stubId, int layoutId) {
        super(controller, stubId, layoutId);
    }

    @Override
    void bindViews() {
        if (rootView != null) return;
        super.bindViews();

        View root = rootView;
        icon = root.findViewById(R.id.iv_cat);
        confirmButton = root.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    void show(int topic, int modeCode) {
        bindViews();
        this.slot = topic;
        this.mode = modeCode;

        int btnTextRes = modeCode == 2 ? R.string.btn_continue_game : R.string.btn_start_game;
        confirmButton.setText(btnTextRes);

        // Only continue mode animates the icon. onConfirm clears it before leaving.
        if (mode == 2) {
            Animation anim = AnimationUtils.loadAnimation(controller.activity, R.anim.floating);
            icon.startAnimation(anim);
        }
    }

    @Override
    void onConfirm() {
        // Safe to call with no animation running. It stops the floating icon before the page
        // changes.
        icon.clearAnimation();

        if (mode == 1) {
            controller.showCountdown(slot);
        } else {
            controller.showPlay();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == confirmButton) {
            onConfirm();
        }
    }
}

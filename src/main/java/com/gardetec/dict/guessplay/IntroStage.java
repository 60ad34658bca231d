/*
 * Shows an intro screen whose confirm button works in one of two modes. In mode 1, used before a
 * round, the button leads to the countdown. In mode 2, used as help during a round, the button
 * returns to play and the icon floats while shown. setup must run before the button or the action
 * key is used, since it builds the views and stores the puzzle id and mode.
 */
package com.gardetec.dict.guessplay;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cydjs.cycda.R;

public class IntroStage extends GuessStage implements View.OnClickListener {
    TextView confirmButton;
    View iconView;

    int gameId;
    int gameMode;

    public IntroStage(GuessPlayManager manager, int stubId, int layoutId) {
        super(manager,  stubId, layoutId);
    }

    @Override
    void initViews() {
        if (rootView != null) return;
        super.initViews();

        View rv = rootView;

        iconView = rv.findViewById(R.id.iv_cat);
        confirmButton = (TextView)rv.findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Any mode other than 2 gets the start label and no floating icon.
     */
    void setup(int gameId, int gameMode) {
        initViews();

        this.gameId = gameId;
        this.gameMode = gameMode;

        int actionStr = R.string.btn_start_game;

        if(gameMode == 2) {
            actionStr = R.string.btn_continue_game;
        }

        confirmButton.setText(actionStr);

        if(gameMode == 2) {
            Animation anim = AnimationUtils.loadAnimation(manager.activity, R.anim.floating);
            iconView.startAnimation(anim);
        }
    }

    @Override
    void onAction() {
        // Stops the floating animation that setup starts in mode 2, before the stage is switched
        // away.
        iconView.clearAnimation();

        if(gameMode == 1) {
            manager.showCountdown(gameId);
        } else {
            manager.showPlay();
        }
    }

    @Override
    public void onClick(View v) {
        if(v == confirmButton) {
            onAction();
        }
    }
}

/*
 * Runs a short countdown before a round. Starting it stores the puzzle id, tells the app's puzzle
 * set to start that puzzle, shows 3 and posts a tick message one second later. Each tick lowers
 * the count and either redraws and reposts, or at zero asks the manager to open play for the same
 * puzzle.
 */
package com.gardetec.dict.guessplay;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

public class CountdownStage extends GuessStage {
    TextView countdownText;
    Handler tickHandler;

    /**
     * What-code of the tick message; startCountdown removes it before reposting, and the handler
     * calls tick for any message it gets.
     */
    static int MSG_TICK = 1013;

    int puzzleId;
    int secondsLeft;

    public CountdownStage(GuessPlayManager manager, int stubId, int layoutId) {
        super(manager, stubId, layoutId);

        // The handler holds the stage directly and turns each delayed message into a call to tick.
        tickHandler = new CountdownHandler(this);
    }

    @Override
    void initViews() {
        // Views are built once; repeated countdowns reuse the inflated layout.
        if (rootView != null) return;
        super.initViews();

        View rv = rootView;

        countdownText = (TextView)rv.findViewById(R.id.tv_countdown);
    }

    @Override
    void onAction() {
    }

    void startCountdown(int puzzleId) {
        initViews();

        this.puzzleId = puzzleId;
        App.getInstance().puzzles().startPuzzle(puzzleId);

        secondsLeft = 3;
        // Dropping queued ticks first means a restarted countdown runs a single chain from 3, even
        // if it is restarted while showing 2.
        tickHandler.removeMessages(MSG_TICK);
        countdownText.setText(String.valueOf(secondsLeft));
        tickHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
    }

    void tick() {
        --secondsLeft;

        // Starting from 3, the first two ticks show 2 and then 1, and the third switches to play
        // about three seconds after the start.
        if(secondsLeft <= 0) {
            manager.showPlayAt(puzzleId);
        } else {
            countdownText.setText(String.valueOf(secondsLeft));
            tickHandler.sendEmptyMessageDelayed(MSG_TICK, 1000);
        }
    }

    static class CountdownHandler extends Handler {
        CountdownStage owner;

        CountdownHandler(CountdownStage owner) {
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.tick();
        }
    }
}

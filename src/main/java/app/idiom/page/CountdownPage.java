/*
 * Shows a three-second countdown before a question starts, then hands control to the play page.
 * startCountdown resets the counter and posts the first delayed message. Each message reaches tick
 * through CountdownHandler, and tick either reposts itself or finishes. The shown digits run 3, 2,
 * 1, and the play page opens about three seconds after the start.
 */
package app.idiom.page;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

import app.idiom.data.IdiomUtils;

public class CountdownPage extends PageBase {

    /**
     * Message code used both to post and to cancel countdown ticks, so no other messages on this
     * handler are affected.
     */
    static int COUNTDOWN_WHAT = 1013;

    TextView countdownView;

    /**
     * Created with this page, and it calls back into tick for every delayed message.
     */
    Handler handler = new CountdownHandler(this);
    int questionId;
    int secondsLeft;

    public CountdownPage(BlankController controller, int stubId, int layoutId) {
        super(controller, stubId, layoutId);
    }

    @Override
    void bindViews() {
        if (rootView != null) return;
        super.bindViews();
        countdownView = rootView.findViewById(R.id.tv_countdown);
    }

    @Override
    void onConfirm() {

    }

    void startCountdown(int qid) {
        bindViews();
        questionId = qid;

        App.getInstance().progress().setCurrent(qid);
        secondsLeft = 3;

        // Clears any tick still pending from an earlier countdown, so restarting does not run two
        // countdowns at once.
        handler.removeMessages(COUNTDOWN_WHAT);
        countdownView.setText(String.valueOf(secondsLeft));
        handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000L);

        IdiomUtils.IdiomPuzzle p = App.getInstance().idioms().getPuzzle(qid);
        // Set from the puzzle's started state. The result and review pages use controller.started
        // to decide whether to show their review button.
        controller.started = (p != null && p.isStarted());
    }

    /**
     * Decrements first, so the digit drops from 3 to 2 on the first call. When it reaches 0 the
     * page switches instead of showing 0 or posting again.
     */
    void tick() {
        secondsLeft--;
        if (secondsLeft <= 0) {
            controller.showPlayPage(questionId);
        } else {
            countdownView.setText(String.valueOf(secondsLeft));
            handler.sendEmptyMessageDelayed(COUNTDOWN_WHAT, 1000L);
        }
    }

    /**
     * 倒数处理
     */
    static class CountdownHandler extends Handler {
        CountdownPage page;

        CountdownHandler(CountdownPage p) {
            page = p;
        }

        @Override
        public void handleMessage(Message msg) {
            page.tick();
        }
    }
}

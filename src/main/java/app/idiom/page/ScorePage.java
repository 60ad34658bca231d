package app.idiom.page;

import android.view.View;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.App;

import java.util.List;

import app.idiom.data.IdiomProgress;

/**
 * The round's result: the score and how many words were right, with the ways on: the review
 * list, the next puzzle, or the end of the game.
 */
class ScorePage extends PageBase implements View.OnClickListener {

    TextView subtitle;
    TextView scoreView;
    TextView countView;
    int idiomId;
    List<Blank> items;

    ScorePage(BlankController controller, int stubId, int layoutId) {
        super(controller, stubId, layoutId);
    }

    @Override
    void bindViews() {
        if (rootView != null)
            return;
        super.bindViews();
        subtitle = rootView.findViewById(R.id.tv_sub_title);
        scoreView = rootView.findViewById(R.id.tv_score);
        countView = rootView.findViewById(R.id.tv_count);
        for (int id : new int[]{R.id.btn_review, R.id.btn_next, R.id.btn_end}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    /** countCorrect counts the right words before the last; lastItemCorrect is 1 when the last is right. */
    void show(int idiomId, List<Blank> items, int countCorrect, int lastItemCorrect) {
        bindViews();
        this.idiomId = idiomId;
        this.items = items;
        subtitle.setText(BlankController.topicTitle(controller.activity, idiomId));
        scoreView.setText(String.valueOf(countCorrect * 9 + lastItemCorrect * 10));
        countView.setText(controller.activity.getString(R.string.blank_count_fmt, countCorrect + lastItemCorrect, items.size()));
    }

    /** The puzzle after this one: played when it is open, else previewed; the topics after the last. */
    void showNextPuzzle() {
        IdiomProgress progress = App.getInstance().progress();
        int next = progress.nextIndex(idiomId);
        if (next == idiomId)
            controller.showTopic(idiomId);
        else if (progress.entry(next) != null)
            controller.showNextRound(next);
        else
            controller.showNext(next, idiomId);
    }

    @Override
    void onConfirm() {
        controller.closeActivity(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_review)
            controller.showList(idiomId, items);
        else if (v.getId() == R.id.btn_next)
            showNextPuzzle();
        else
            onConfirm();
    }
}

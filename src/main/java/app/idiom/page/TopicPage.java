/*
 * Fills a ListView with the ids of every puzzle from App.getInstance().idioms() and shows each
 * row's title, its text built by BlankController.buildPuzzleText with 4 passed as its last
 * argument, and either the best percentage from IdiomProgress or the locked text. show refreshes
 * the ids before it binds the views, and bindViews builds the list only once. A tap checks the
 * same progress entry that its row showed: a started puzzle goes to BlankController.showNextRound,
 * and any other puzzle opens a message dialog.
 */
package app.idiom.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.App;

import app.idiom.data.IdiomProgress;
import app.ui.dialog.MessageDialogs;

/**
 * The topics: every puzzle in order with its words and its best score. A started one plays on a
 * tap; one not yet started says it is locked.
 */
class TopicPage extends PageBase implements AdapterView.OnItemClickListener {

    ListView list;
    int[] ids;

    TopicPage(BlankController controller, int stubId, int layoutId) {
        super(controller, stubId, layoutId);
    }

    @Override
    void bindViews() {
        // The root is inflated once, so later calls from show only refresh the list and keep the
        // same adapter and listener.
        if (rootView != null)
            return;
        super.bindViews();
        list = rootView.findViewById(R.id.lv_list);
        list.setOnItemClickListener(this);
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // This reads ids from the page, and show sets ids before the list is first built,
                // so the count is never asked while ids is null.
                return ids.length;
            }

            @Override
            public Object getItem(int position) {
                return ids[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View row, ViewGroup parent) {
                // Rows handed back by the ListView are reused, and only the first use inflates
                // item_blank_topic.
                if (row == null)
                    row = controller.activity.getLayoutInflater().inflate(R.layout.item_blank_topic, parent, false);
                int id = ids[position];
                // A null entry means the puzzle is not started, so the row shows the locked text
                // and not a percentage.
                IdiomProgress.Entry entry = App.getInstance().progress().entry(id);
                ((TextView) row.findViewById(R.id.tv_name)).setText(BlankController.topicTitle(controller.activity, id));
                ((TextView) row.findViewById(R.id.tv_text)).setText(
                        BlankController.buildPuzzleText(controller.activity, App.getInstance().idioms().getPuzzle(id), 4));
                ((TextView) row.findViewById(R.id.tv_percent)).setText(entry == null
                        ? controller.activity.getString(R.string.blank_locked) : entry.getPercent() + "%");
                return row;
            }
        });
    }

    /** Lists the topics, idiomId's in view (-1 for none). */
    void show(int idiomId) {
        // Ids are fetched again on each showing, and notifyDataSetChanged then redraws the rows
        // with the current scores.
        ids = App.getInstance().idioms().getIds();
        bindViews();

        ((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        // The position comes from the progress's puzzle order; an unknown id or -1 gives -1, which
        // Math.max turns into 0, the top row.
        int position = App.getInstance().progress().indexOf(idiomId);
        list.setSelection(Math.max(position, 0));
    }

    @Override
    void onConfirm() {
        controller.closeActivity(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The check is made again at tap time, so a puzzle started since the row was drawn still
        // opens.
        if (App.getInstance().progress().entry(ids[position]) != null) {
            controller.showNextRound(ids[position]);
        } else {
            MessageDialogs.showMessage(controller.activity, controller.activity.getString(R.string.blank_lock_title),
                    controller.activity.getString(R.string.blank_lock_msg), controller.activity.getString(R.string.btn_ok), false);
        }
    }
}

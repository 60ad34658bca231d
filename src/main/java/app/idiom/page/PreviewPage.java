/*
 * Shows a preview of a puzzle before play. Each idiom is listed with its missing character
 * replaced by a blank marker, along with the title and how many topics are stored in progress.
 * show fills the header and the list from one id. The topic button and confirm both go to the
 * topic passed in separately. Rows are display-only, and the last row carries an extra flag view.
 * Tapping the preview bar only shows a locked-content message.
 */
package app.idiom.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.ui.dialog.MessageDialogs;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

import app.idiom.data.IdiomUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目预览界面
 */
public class PreviewPage extends PageBase implements View.OnClickListener {
    TextView subtitle;
    View topicButton;
    TextView topicCount;
    ListView list;
    BlankAdapter adapter;
    View previewBar;

    int topic;

    public PreviewPage(BlankController controller, int stubId, int layoutId) {
        super(controller, stubId, layoutId);
    }

    /**
     * 构造题目列表
     */
    List<String> buildBlanks(int topic) {
        // Stays empty when no puzzle exists for the id, so the list shows no rows.
        ArrayList<String> titles = new ArrayList<>();

        // 题目
        IdiomUtils.IdiomPuzzle q = App.getInstance().idioms().getPuzzle(topic);
        if (q == null) {
            return titles;
        }

        String blank = controller.activity.getString(R.string.hwfill_blank_c);
        // One builder is reused for every word and cleared at the start of each loop pass.
        StringBuilder builder = new StringBuilder(11);
        int count = q.length();
        for (int i = 0; i < count; i++) {
            builder.delete(0, builder.length()); // 先清空状态

            String v = q.getWord(i);
            // The prefix and suffix are cut from the normalized text, while the blank index is
            // read from the raw word v. The two must share character positions.
            String title = IdiomUtils.normalize(v);
            int k = IdiomUtils.blankIndex(v); // 空格位置

            // Swaps exactly one character. With title "ABCD" and k = 1, this builds "A" + blank +
            // "CD".
            builder.append(title.substring(0, k));
            builder.append(blank);
            builder.append(title.substring(k + 1));

            titles.add(builder.toString());
        }
        return titles;
    }

    @Override
    void bindViews() {
        // Views are looked up only once. Later calls keep the existing references and listeners.
        if (rootView != null) return;
        super.bindViews();

        View root = rootView;
        subtitle = root.findViewById(R.id.tv_sub_title);
        topicButton = root.findViewById(R.id.tv_topic);
        topicButton.setOnClickListener(this);

        topicCount = root.findViewById(R.id.tv_topic_count);
        list = root.findViewById(R.id.lv_list);
        adapter = new BlankAdapter();
        list.setAdapter(adapter);

        previewBar = root.findViewById(R.id.layout_preview_bar);
        previewBar.setOnClickListener(this);
    }

    void show(int id, int topic) {
        bindViews();
        // The list and title come from id, but the topic button and confirm open topic.
        this.topic = topic;

        // 标题
        {
            CharSequence title = BlankController.topicTitle(controller.activity, id);
            subtitle.setText(title);
        }

        // 题目数量
        {
            int count = App.getInstance().progress().getTopicCount();
            topicCount.setText(String.valueOf(count));
            // A count of zero hides the badge but keeps its space in the layout.
            topicCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
        }

        List<String> titles = buildBlanks(id);
        adapter.setLines(titles);
        // Scrolls back to the first row, so a new puzzle does not open at the old scroll position.
        list.setSelection(0);
    }

    void showLockedDialog() {
        // 弹出提示
        {
            Context context = controller.activity;
            String title = context.getString(R.string.blank_lock_title);
            String message = context.getString(R.string.blank_lock_msg);
            String okText = context.getString(R.string.btn_ok);
            // The final false is passed to the dialog helper unchanged. Its meaning is defined
            // there.
            MessageDialogs.showMessage(context, title, message, okText, false);
        }
    }

    @Override
    void onConfirm() {
        controller.showTopic(topic);
    }

    @Override
    public void onClick(View v) {
        if (v == topicButton) {
            controller.showTopic(topic);
        } else if (v == previewBar) {
            showLockedDialog();
        }
    }

    /**
     * 题目列表
     */
    class BlankAdapter extends BaseAdapter {
        /**
         * Holds its own copy, so later changes to the caller's list do not reach the adapter.
         */
        ArrayList<String> lines = new ArrayList<>();

        void setLines(List<String> lines) {
            this.lines.clear();
            this.lines.addAll(lines);
            notifyDataSetChanged();
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Together with isEnabled, this makes rows non-clickable and non-selectable.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public int getCount() {
            return lines.size();
        }

        @Override
        public String getItem(int position) {
            return lines.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater flr = controller.activity.getLayoutInflater();
                view = flr.inflate(R.layout.item_blank_idiom, parent, false);
            }
            TextView title = view.findViewById(R.id.tv_name);
            View flag = view.findViewById(R.id.tv_flag);

            title.setText(getItem(position));
            title.setVisibility(View.VISIBLE);
            // Only the final row shows the flag. With 4 lines, position 3 gives 3 + 1 == 4.
            flag.setVisibility(position + 1 == getCount() ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}

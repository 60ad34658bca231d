/*
 * Lists the blanks answered wrongly in a round and lets the player open each idiom for editing.
 * show keeps the full result list for onConfirm and the result button, but the adapter gets only
 * the incorrect blanks, with the first one checked. Opening an idiom rebuilds the global queue
 * from the listed entries and starts ComposeActivity. When it returns, onResult moves the check
 * and highlight to the last edited id. selectedId holds the highlighted entry and is shared by the
 * click handlers and getView.
 */
package app.idiom.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import game.idiom.core.queue.IdiomQueue;
import app.lib.dict.data.IdiomDictionary;
import app.lib.dict.widget.AnswerListener;
import app.lib.dict.widget.ItemView;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.pudding.ComposeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题之后的结果页面
 */
public class ResultPage extends PageBase implements AnswerListener, View.OnClickListener, AdapterView.OnItemClickListener {

    TextView subtitle;
    View reviewButton;
    ListView list;
    ResultAdapter adapter;
    View showResultButton;

    /**
     * Unfiltered results as passed to show. They are forwarded unchanged to the result list.
     */
    List<Blank> items;
    int idiomId;
    int countCorrect;
    int lastItemCorrect;
    /**
     * -1 means no row is highlighted. getView compares each row's entry id against this value.
     */
    int selectedId;

    public ResultPage(BlankController controller, int stubId, int layoutId) {
        super(controller, stubId, layoutId);
    }

    /**
     * 处理答案
     */
    List<Blank> filterAndSelectFirst(List<Blank> items) {
        // 只保留未答对的
        ArrayList<Blank> result = new ArrayList<>(items.size());
        for (Blank b : items) {
            if (b.isCorrect()) continue;
            b.setChecked(false);
            result.add(b);
        }

        // 自动选择第一个
        if (result.size() > 0) {
            result.get(0).setChecked(true);
            selectedId = result.get(0).getEntry().id;
        }
        return result;
    }

    @Override
    void bindViews() {
        // Binds only once, so the listeners and adapter stay attached across repeated show calls.
        if (rootView != null) return;
        super.bindViews();

        View root = rootView;
        subtitle = root.findViewById(R.id.tv_sub_title);
        reviewButton = root.findViewById(R.id.tv_review);

        list = root.findViewById(R.id.lv_list);
        list.setOnItemClickListener(this);
        adapter = new ResultAdapter();
        list.setAdapter(adapter);

        showResultButton = root.findViewById(R.id.tv_show_result);
        showResultButton.setOnClickListener(this);
    }

    /**
     * 1034 must match the request code passed to ComposeActivity.start in openIdiom.
     */
    @Override
    void onResult(int requestCode, int resultCode, Intent data) {
        // 仅当数据保存之后才需要做一次更新
        if (requestCode == 1034 && resultCode == Activity.RESULT_OK && data != null) {
            int id = data.getIntExtra("last_id", -1);
            // Ids of 0 or below are ignored, including the -1 default when the extra is missing.
            if (id <= 0) { // 数据无效
                return;
            }

            // The id may belong to an idiom no longer in this list. In that case nothing changes.
            int position = adapter.indexOfId(id);
            if (position >= 0) {
                selectedId = id;
                // setChecked(true) unchecks every other row first, so only one row stays checked.
                adapter.setChecked(position, true);
                adapter.notifyDataSetChanged();

                ItemView.ensureVisible(list, position, null);

            }
        }
    }

    void show(int id, List<Blank> results, int countCorrect, int lastItemCorrect) {
        // Reset before anything else, so no row from the last round stays highlighted.
        selectedId = -1;

        bindViews();
        this.idiomId = id;
        this.countCorrect = countCorrect;
        this.lastItemCorrect = lastItemCorrect;
        this.items = results;
        // Depends on controller.started being set earlier, for example by the countdown page.
        reviewButton.setVisibility(controller.started ? View.VISIBLE : View.INVISIBLE);

        // 标题
        {
            CharSequence title = BlankController.topicTitle(controller.activity, id);
            subtitle.setText(title);
        }

        // The adapter gets the filtered list, while this.items keeps the full list assigned above.
        results = filterAndSelectFirst(results);
        adapter.setItems(results);
        list.setSelection(0);
    }

    /**
     * 答案输入回调
     */
    @Override
    public void openIdiom(IdiomDictionary.Entry q) {
        if (q == null) {
            return;
        }

        // Added to history before the editor opens, even if the player leaves it without saving.
        App.getInstance().getHistory().add(q.id, q.text);

        // 加入到列表中
        IdiomQueue queue = IdiomQueue.getGlobal();
        // The global queue is replaced, not extended. Its order matches the adapter order, so the
        // editor can step through only these entries.
        queue.clear();
        for (Blank b : adapter.items) {
            if (b.getEntry() == null) continue;
            queue.add(b.getEntry().id);
        }

        // 定位到当前题目的位置
        int index = queue.indexOf(q.id);
        // If q is not among the listed entries, the queue starts at its first item.
        if (index < 0) index = 0;
        queue.setPosition(index);

        // 记录选中项并打开编辑页
        selectedId = q.id;
        // Records the selection before launching. The request code comes back in onResult.
        ComposeActivity.start(controller.activity, 1034, selectedId);
    }

    @Override
    void onConfirm() {
        controller.showResultList(idiomId, items, countCorrect, lastItemCorrect);
    }

    @Override
    public void onClick(View v) {
        if (v == showResultButton) {
            controller.showResultList(idiomId, items, countCorrect, lastItemCorrect);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Blank b = (Blank) parent.getItemAtPosition(position);
        if (b == null) return;

        // 仅选择一项
        {
            // Read before toggling, so it finds the previous selection, not b itself.
            Blank selected = adapter.selectedItem();
            b.checked = !b.checked;
            // When b was already the checked row, selected is b, and it has just been unchecked,
            // so this branch is skipped.
            if (b.checked && selected != null) {
                selected.checked = false;
            }

            // Moves the highlight to b even when the tap unchecks it.
            selectedId = b.getEntry().id;
            adapter.notifyDataSetChanged();
        }

        ItemView.ensureVisible(list, position, null);
    }

    /**
     * 显示题目列表
     */
    class ResultAdapter extends BaseAdapter {

        List<Blank> items = null;

        /**
         * 指定题号所在的位置
         */
        int indexOfId(int id) {
            // Assumes setItems has run and every entry is non-null. It returns the first matching
            // position.
            for (int i = 0, size = items.size(); i < size; i++) {
                Blank b = items.get(i);
                if (b.getEntry().id == id) {
                    return i;
                }
            }
            return -1;
        }

        Blank selectedItem() {
            for (Blank i : items) {
                if (i.checked) {
                    return i;
                }
            }
            return null;
        }

        /**
         * 构造标签
         */
        CharSequence buildLabel(Blank b) {
            // 空格所在的字加粗加底线, 答错时显示成红色
            SpannableString title = new SpannableString(b.text);
            int start = b.blankIndex; // 空格所在的位置
            // Spans exactly one character. With blankIndex 2, the range is [2, 3).
            int stop = start + 1;

            // 使用粗体或者加底线显示正确答案
            title.setSpan(new StyleSpan(Typeface.BOLD), start, stop, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            title.setSpan(new UnderlineSpan(), start, stop, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // 正确答案颜色
            if (!b.isCorrect()) {
                title.setSpan(new ForegroundColorSpan(Color.RED), start, stop, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return title;
        }

        void setChecked(int index, boolean checked) {
            // Unchecking leaves the other rows alone. Checking clears all rows first.
            if (checked) {
                for (Blank b : items) {
                    b.setChecked(false);
                }
            }

            Blank b = items.get(index);
            b.setChecked(checked);
        }

        void setItems(List<Blank> list) {
            items = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Returns 0 before the first setItems, so the list draws empty instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Blank getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemView holder = null;
            if (convertView != null) {
                // Reuses the ItemView stored in the recycled row's tag, and builds a new one
                // otherwise.
                holder = (ItemView) convertView.getTag();
            }
            if (holder == null) {
                holder = new ItemView(controller.activity, ResultPage.this);
            }

            Blank b = getItem(position);
            holder.bind(b, buildLabel(b), b.isChecked());
            // The highlight follows selectedId and is independent of the checked flag passed to
            // bind.
            holder.setHighlighted(b.getEntry().id == selectedId);
            return holder.getRoot();
        }
    }
}

/*
 * Shows the answer list at the end of a guessing round and lets the player inspect, pick and
 * practise the listed words. showQuestion fills an AnswerAdapter with one AnswerItem per
 * WordEntry, and tapping a row toggles its selection. openIdiom loads every row's id into the
 * global IdiomQueue and starts the compose screen with request code 1034; onActivityResult then
 * selects and scrolls to the id that screen returns. The field selectedId, shared by these paths,
 * decides which row getView highlights. The end, replay and continue buttons hand control back to
 * the manager with the stored level.
 */
package com.gardetec.dict.guessplay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;
import app.ui.data.model.WordBank.WordEntry;
import game.idiom.core.queue.IdiomQueue;
import app.lib.dict.widget.AnswerListener;
import app.lib.dict.widget.ChoiceItem;
import app.lib.dict.widget.ItemView;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.pudding.ComposeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看答案，练习。
 */
public class GuessPlayFragment extends GuessStage implements
        AdapterView.OnItemClickListener, AnswerListener,
        View.OnClickListener {

    /**
     * One list row. It wraps a WordEntry and carries its own selection flag, which the adapter and
     * onItemClick change directly.
     */
    class AnswerItem implements ChoiceItem {

        /**
         * Lazily filled by getStory on first call and reused afterwards.
         */
        Idiom detail;
        
        WordEntry idiom;

        boolean selected;

        AnswerItem(WordEntry item) {
            this.idiom = item;
            this.selected = false;
        }

        @Override
        public IdiomDictionary.Entry getDetail() {
            // Looked up again on every call, unlike getStory, so callers such as findPosition and
            // getView hit the dictionary once per row each time they run.
            return App.getInstance().getDictionary().getEntry(idiom.id);
        }
        
        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        @Override
        public Idiom getStory() {
            if (this.detail != null)
                return this.detail;
            this.detail = App.getInstance().getDictionary().getIdiom(idiom.id);
            return this.detail;
        }

        /**
         * Words of status 0 (not guessed) are drawn bold and red over their whole text; guessed
         * ones stay plain.
         */
        CharSequence buildTitle() {
            String text = idiom.hanzi;
            SpannableString title = new SpannableString(text);
            int length = text.length();
            if (idiom.status == 0) {
                title.setSpan(new ForegroundColorSpan(Color.RED), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                title.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return title;
        }
    }

    /**
     * 答案
     */
    class AnswerAdapter extends BaseAdapter {

        /**
         * Stays null until setItems runs; getCount copes with that, but findSelected, findPosition
         * and setChecked iterate it directly and need setItems first.
         */
        List<AnswerItem> items = null;

        void setItems(List<AnswerItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public AnswerItem getItem(int position) {
            return items.get(position);
        }

        /**
         * Returns the first selected row, or null when none is selected; onItemClick keeps at most
         * one row selected.
         */
        AnswerItem findSelected() {
            for (AnswerItem item : items) {
                if (item.selected)
                    return item;
            }
            return null;
        }

        /**
         * Linear scan on dictionary ids, giving the list position or -1. With rows whose ids are
         * 7, 12, 30, asking for 12 returns 1 and asking for 99 returns -1.
         */
        int findPosition(int idiomId) {
            int position = 0;
            for (ChoiceItem item : items) {
                if (item.getDetail().id == idiomId)
                    return position;
                position++;
            }
            return -1;
        }

        /**
         * Checking a row first clears every row, so only that row ends up selected; unchecking
         * touches just the given row. The caller must call notifyDataSetChanged to redraw.
         */
        void setChecked(int position, boolean checked) {
            if (checked) {
                for (ChoiceItem item : items) {
                    item.setSelected(false);
                }
            }
            items.get(position).setSelected(checked);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is expected to carry its ItemView as its tag; when it has none, a
            // fresh ItemView is built with this fragment as its answer listener.
            ItemView view = null;
            if (convertView != null)
                view = (ItemView) convertView.getTag();
            if (view == null)
                view = new ItemView(manager.activity, GuessPlayFragment.this);

            AnswerItem item = getItem(position);
            view.bind(item, item.buildTitle(), item.isSelected());
            // The highlight follows selectedId, not the selection flag, so a row stays highlighted
            // after being deselected until another id is chosen.
            view.setHighlighted(item.getDetail().id == selectedId);
            return view.getRoot();
        }
    }

    TextView subTitleView;

    ListView listView;

    AnswerAdapter adapter;

    TextView endButton;

    TextView replayButton, continueButton;

    TextView continueCountView;

    /**
     * level is replayed or advanced by the buttons; selectedId is the dictionary id of the
     * highlighted row, -1 for none.
     */
    int level, selectedId;

    GuessPlayFragment(GuessPlayManager manager, int stubId, int layoutId) {
        super(manager, stubId, layoutId);
    }

    List<AnswerItem> toItems(List<WordEntry> list) {
        List<AnswerItem> items = new ArrayList<AnswerItem>(list.size());
        for (WordEntry entry : list) {
            items.add(new AnswerItem(entry));
        }
        return items;
    }

    @Override
    void initViews() {
        // Views are looked up only once; later calls, such as the one at the start of
        // showQuestion, return here.
        if (rootView != null)
            return;

        super.initViews();
        // super.initViews must have set rootView, since every lookup below goes through it.
        View view = this.rootView;

        subTitleView = (TextView) view.findViewById(R.id.tv_sub_title);
        
        listView = (ListView) view.findViewById(R.id.lv_list);
        listView.setOnItemClickListener(this);
        adapter = new AnswerAdapter();
        listView.setAdapter(adapter);

        endButton = (TextView) view.findViewById(R.id.btn_end);
        endButton.setOnClickListener(this);

        replayButton = (TextView) view.findViewById(R.id.btn_replay);
        replayButton.setOnClickListener(this);
        
        continueButton = (TextView) view.findViewById(R.id.btn_continue);
        continueButton.setOnClickListener(this);
        
        continueCountView = (TextView) view.findViewById(R.id.tv_continue_count);
    }

    @Override
    void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the compose screen started in openIdiom with request code 1034 is handled.
        if (requestCode != 1034
                || resultCode != Activity.RESULT_OK || data == null)
            return;

        // Ids of zero or below, including the -1 default for a missing extra, are ignored, as is
        // an id that is no longer in the list.
        int idiomId = data.getIntExtra("last_id", -1);
        if (idiomId > 0) {
            int position = adapter.findPosition(idiomId);
            if (position >= 0) {
                selectedId = idiomId;
                adapter.setChecked(position, true);
                adapter.notifyDataSetChanged();
                ItemView.ensureVisible(listView, position, null);
            }                
        }
    }

    /**
     * Clears the current row and replaces the list. A negative timeUsed means no timer: the
     * subtitle is hidden and the button backgrounds swap.
     */
    void showQuestion(int level, int timeUsed, List<WordEntry> answers) {
        // Safe to call before the screen was ever shown, because initViews builds the views on
        // first use.
        initViews();
        
        this.level = level;
        this.selectedId = -1;

        subTitleView.setVisibility(timeUsed < 0 ? View.GONE : View.VISIBLE);
        if (timeUsed >= 0) {
            // A time of 0 is shown as 1 second.
            if (timeUsed < 1)
                timeUsed = 1;
                
            String fmt;
            // Only times above 60 use the minute format: 125 gives 2 and 5, while exactly 60 is
            // shown as 60 seconds.
            if (timeUsed > 60) {
                fmt = this.manager.activity.getString(R.string.guess_minute_fmt, timeUsed / 60, timeUsed % 60);                
            } 
            else {
                fmt = this.manager.activity.getString(R.string.guess_second_fmt, timeUsed);
            }
            subTitleView.setText(fmt);            
        }

        List<AnswerItem> items = toItems(answers);
        adapter.setItems(items);
        // Scrolls back to the top, so a new round does not keep the previous list's position.
        listView.setSelection(0);

        boolean hasTimer = timeUsed >= 0;
        endButton.setBackgroundResource(hasTimer ? R.drawable.selector_handwrite_btn1 : R.drawable.selector_handwrite_btn2);
        replayButton.setBackgroundResource(hasTimer ? R.drawable.selector_handwrite_btn2 : R.drawable.selector_handwrite_btn1);
        continueButton.setBackgroundResource(hasTimer ? R.drawable.selector_handwrite_btn1 : R.drawable.selector_handwrite_btn2);
        continueCountView.setVisibility(hasTimer ? View.VISIBLE : View.INVISIBLE);
        continueCountView.setVisibility(View.INVISIBLE);
    }

    /**
     * Records the pick in history. It then fills the global IdiomQueue with every row's id in list
     * order, so the compose screen can step through them from the picked entry. The first entry is
     * used when the picked one is not found.
     */
    @Override
    public void openIdiom(IdiomDictionary.Entry entry) {
        if (entry == null)
            return;
        
        App.getInstance().getHistory().add(entry.id, entry.text);

        IdiomQueue queue = IdiomQueue.getGlobal();
        queue.clear();
        
        // Rows whose detail is null are skipped, so queue positions can differ from list
        // positions.
        for (AnswerItem item : adapter.items) {
            if (item.getDetail() != null) {
                queue.add(item.getDetail().id);
            }
        }
        
        int idx = queue.indexOf(entry.id);
        queue.setPosition(idx < 0 ? 0 : idx);
        
        // Set before the compose screen starts, so the picked row is highlighted when the player
        // returns.
        selectedId = entry.id;
        ComposeActivity.start(this.manager.activity, 1034, entry.id);
    }

    @Override
    void reload() {
        super.reload();
    }

    @Override
    public void onClick(View v) {
        if (v == endButton) {
            this.manager.exit(true);
        } 
        else if (v == replayButton || v == continueButton) {
            // Replay restarts the countdown at the stored level, and continue starts it at the
            // next level.
            manager.showCountdown(v == replayButton ? level : level + 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        AnswerItem itemClick = (AnswerItem) parent.getItemAtPosition(position);
        if (itemClick == null)
            return;

        AnswerItem itemSelected = adapter.findSelected();

        // Tapping the selected row deselects it, because findSelected returned that same row;
        // tapping another row deselects the old one.
        itemClick.selected = !itemClick.selected;
        if (itemClick.selected && itemSelected != null)
            itemSelected.selected = false;
        
        // Updated even when the tap deselects, so the highlight stays on the last tapped row.
        this.selectedId = itemClick.getDetail().id;
        
        adapter.notifyDataSetChanged();
        ItemView.ensureVisible(listView, position, null);
    }
}

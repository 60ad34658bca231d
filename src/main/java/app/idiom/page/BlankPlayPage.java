package app.idiom.page;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

import java.util.ArrayList;
import java.util.List;

import app.idiom.data.IdiomProgress;
import app.idiom.data.IdiomUtils;
import app.idiom.data.MistakeBook;
import app.idiom.util.CommonUtils;
import base.app.utils.NetworkUtils;
import app.ui.dialog.ConfirmDialogs;
import app.ui.dialog.popup.ActionSheetDialog;
import app.ui.dialog.popup.PopupMenuDialog;

/**
 * Play screen for one puzzle: each item is a word with one blank that the user fills by
 * handwriting. itemIndex points at the item being answered. It equals items.size() once the round
 * is over, so the input handlers check it before touching items.
 */
public class BlankPlayPage extends PageBase implements View.OnClickListener, HandwriteView.HwrListener {
    int itemIndex;
    List<Blank> items;
    Character answerChar;
    TextView subtitle;
    View reviewView;
    View introView;
    View menuView;
    ListView listView;
    CharAdapter charAdapter;
    TextView onlineHint;
    RelativeLayout holderLayout;
    HandwriteView handwriteView;
    View globalItem;
    View globalText;
    View globalLine;
    View eraseView;
    View skipView;
    char currentChar;
    IdiomUtils.IdiomPuzzle currentIdiom;
    char blankChar;
    char askChar;
    Handler playHandler;
    Context appContext;

    BlankPlayPage(BlankController controller, int stubId, int layoutId) {
        super(controller, stubId, layoutId);
        // Placeholder shown in an unanswered blank; only the first character of the resource is
        // used.
        this.blankChar = controller.activity.getString(R.string.hwfill_blank_char).charAt(0);
        // Shown in the blank while a stroke is in progress, before recognition returns candidates.
        this.askChar = controller.activity.getString(R.string.hwfill_ask_char).charAt(0);
        this.playHandler = new PlayHandler(this);
        this.appContext = this.controller.activity;
    }

    /**
     * Builds one Blank per word of the puzzle, in order. The second argument is true only for the
     * last word, and every blank starts out showing blankChar.
     */
    List<Blank> buildItems(IdiomUtils.IdiomPuzzle iRec) {
        ArrayList<Blank> arrayList = new ArrayList<>();
        int length = iRec.length();
        for (int i3 = 0; i3 < length; i3 = i3 + 1) {
            Blank component1;
            String component = iRec.getWord(i3);
            component1 = new Blank(component, i3 + 1 == length);
            component1.current = this.blankChar;
            arrayList.add(component1);
        }
        return arrayList;
    }

    @Override // app.idiom.page.PageBase
    void bindViews() {
        // Views are bound once. loadIdiom calls this for every puzzle, so later calls return here.
        if (this.view != null) {
            return;
        }
        super.bindViews();
        View view = this.view;
        this.subtitle = (TextView) view.findViewById(R.id.tv_sub_title);
        this.reviewView = view.findViewById(R.id.tv_review);
        this.introView = view.findViewById(R.id.tv_intro);
        this.introView.setOnClickListener(this);
        this.menuView = view.findViewById(R.id.iv_menu);
        this.menuView.setOnClickListener(this);
        CommonUtils.setBackgroundRes(view.findViewById(R.id.layout_rect).findViewById(R.id.ll_name), R.drawable.shape_handwrite_rect);
        this.listView = (ListView) view.findViewById(R.id.lv_list);
        // The list is moved only by code (showItem), never by touch.
        this.listView.setEnabled(false);
        this.charAdapter = new CharAdapter();
        this.listView.setAdapter(this.charAdapter);
        this.onlineHint = (TextView) view.findViewById(R.id.tv_online_hint);
        this.onlineHint.setText(buildHintText());
        this.holderLayout = (RelativeLayout) view.findViewById(R.id.hw_holder);
        // -1, -1 is MATCH_PARENT for both sizes, so the writing pad fills the holder.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.handwriteView = new HandwriteView(this.controller.activity);
        this.handwriteView.setLayoutParams(layoutParams);
        this.holderLayout.addView(this.handwriteView);
        this.handwriteView.setOnHwrListener(this);
        this.globalItem = view.findViewById(R.id.item_global);
        this.globalItem.setOnClickListener(this);
        this.globalText = view.findViewById(R.id.tv_global);
        this.globalLine = view.findViewById(R.id.v_global_line);
        this.eraseView = view.findViewById(R.id.tv_erase);
        this.eraseView.setOnClickListener(this);
        this.skipView = view.findViewById(R.id.tv_skip);
        this.skipView.setOnClickListener(this);
    }

    /**
     * Each row is a third of the list height (see CharAdapter.getView), so scrolling by height / 3
     * moves the list by exactly one row. The expected character is updated so the next recognition
     * is compared against the new item.
     */
    void showItem(int i) {
        this.itemIndex = i;
        this.listView.smoothScrollBy(this.listView.getHeight() / 3, 200);
        this.currentChar = this.items.get(this.itemIndex).answer;
        this.handwriteView.clear(false);
    }

    @Override // app.idiom.page.HandwriteView.HwrListener
    public void onWritingStarted(HandwriteView handwriteView) {
        if (this.itemIndex < this.items.size()) {
            cancelTimers();
            Blank blank = this.items.get(this.itemIndex);
            if (blank.current != this.askChar) {
                blank.current = this.askChar;
                this.charAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override // app.idiom.page.HandwriteView.HwrListener
    public void onCandidates(HandwriteView handwriteView, Character[] chArr) {
        Character c = null;
        if (!(chArr == null || chArr.length == 0)) {
            boolean z = false;
            int i = 0;
            int length = chArr.length;
            while (true) {
                if (i >= length) {
                    break;
                } else if (chArr[i].charValue() == this.currentChar) {
                    z = true;
                    break;
                } else {
                    i++;
                }
            }
            if (z) {
                c = Character.valueOf(this.currentChar);
            } else {
                c = Character.valueOf(chArr[0].charValue());
            }
        }
        this.answerChar = c;
        // Recognition can still report after the round has ended; the index check ignores it.
        if (this.itemIndex < this.items.size()) {
            cancelTimers();
            Blank blank = this.items.get(this.itemIndex);
            Character c2 = this.answerChar;
            if (c2 == null) {
                blank.current = this.blankChar;
                this.charAdapter.notifyDataSetChanged();
                return;
            }
            blank.current = c2;
            this.charAdapter.notifyDataSetChanged();
            // A match advances as correct after 300 ms. A mismatch is marked wrong only after 3000
            // ms, leaving time to rewrite or erase. Pending advances were cancelled above, so only
            // the latest recognition counts.
            this.playHandler.sendEmptyMessageDelayed(c2.charValue() == blank.answer ? 2 : 3, c2.charValue() == blank.answer ? 300 : 3000);
        }
    }

    /**
     * A null argument (from skip) counts as wrong. Reaching the end of the list finishes the round
     * instead of showing an item past the end.
     */
    void advance(Boolean bool) {
        this.items.get(this.itemIndex).setResult(bool == null ? false : bool.booleanValue());
        this.charAdapter.notifyDataSetChanged();
        int i = this.itemIndex + 1;
        this.itemIndex = i;
        if (i == this.items.size()) {
            finishRound();
        } else {
            showItem(this.itemIndex);
        }
    }

    @Override // app.idiom.page.PageBase
    void onConfirm() {
        // finishRound disables the menu, so the confirm action does nothing once a round is over.
        if (this.menuView.isEnabled()) {
            showMenu();
        }
    }

    /**
     * Does nothing if the puzzle id is unknown. Otherwise it restores what the end of a round
     * turned off: the listener detached by message 1 and the disabled controls. The puzzle must
     * have at least one word, since item 0 is read.
     */
    void loadIdiom(int i) {
        bindViews();
        IdiomUtils.IdiomPuzzle cacheRecord = App.store().idioms().getPuzzle(i);
        if (cacheRecord != null) {
            this.currentIdiom = cacheRecord;
            this.reviewView.setVisibility(this.controller.started ? View.VISIBLE : View.INVISIBLE);
            this.subtitle.setText(BlankController.topicTitle(this.controller.activity, i));
            this.menuView.setEnabled(true);
            this.handwriteView.setOnHwrListener(this);
            this.handwriteView.clear(false);
            this.handwriteView.setEnabled(true);
            this.eraseView.setEnabled(true);
            this.skipView.setEnabled(true);
            List<Blank> items2 = buildItems(cacheRecord);
            this.charAdapter.setItems(items2);
            this.listView.setSelection(0);
            this.items = items2;
            this.itemIndex = 0;
            this.currentChar = this.items.get(0).answer;
            this.handwriteView.clear(false);
            updateGlobalVisibility();
        }
    }

    @Override // app.idiom.page.HandwriteView.HwrListener
    public void onWritingEnded(HandwriteView handwriteView) {
    }

    /**
     * Drops every scheduled step: 1 ends the round, 2 and 3 advance as right or wrong.
     */
    void cancelTimers() {
        this.playHandler.removeMessages(1);
        this.playHandler.removeMessages(3);
        this.playHandler.removeMessages(2);
    }

    void confirmEndGame() {
        final Context context = this.controller.activity;
        String string = context.getString(R.string.btn_end_game);
        ActionSheetDialog create = ActionSheetDialog.create(context, true);
        create.setDeleteAction(string, new DialogInterface.OnClickListener() { // from class: app.idiom.page.BlankPlayPage.1
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                // -1 is DialogInterface.BUTTON_POSITIVE.
                if (i == -1) {
                    BlankPlayPage.this.finishGame();
                }
            }
        });
        create.show();
    }

    void confirmGiveUp() {
        final Context context = this.controller.activity;
        String string = context.getString(R.string.guess_giveup);
        ActionSheetDialog create = ActionSheetDialog.create(context);
        create.setDeleteAction(string, new DialogInterface.OnClickListener() { // from class: app.idiom.page.BlankPlayPage.2
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == -1) {
                    BlankPlayPage.this.giveUp();
                }
            }
        });
        create.show();
    }

    void toggleHandwrite() {
        if (!this.handwriteView.isOnline()) {
            // The switch happens only when the network is ready and getError() is not 1. Otherwise
            // the mode stays as it is and the user is offered the network settings.
            if (!HandwriteView.isNetworkReady(this.appContext) || HandwriteView.getError() == 1) {
                String string = this.appContext.getString(R.string.hwr_network_tip);
                String string2 = this.appContext.getString(R.string.btn_set);
                String string3 = this.appContext.getString(R.string.btn_cancel);
                ConfirmDialogs.showConfirm(this.appContext, null, string, string3, string2, new DialogInterface.OnClickListener() { // from class: app.idiom.page.BlankPlayPage.3
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (i == -1) {
                            NetworkUtils.openSettings(BlankPlayPage.this.appContext);
                        }
                    }
                });
            } else {
                this.handwriteView.setLocal(false);
                // 0 and 4 are View.VISIBLE and View.INVISIBLE.
                this.globalText.setVisibility(0);
            }
        } else {
            this.handwriteView.setLocal(true);
            this.globalText.setVisibility(4);
        }
        // Ink written under the old mode is dropped.
        this.handwriteView.clear(false);
    }

    void showMenu() {
        final Context context = this.controller.activity;
        String string = context.getString(R.string.title_blank_idiom);
        PopupMenuDialog create = PopupMenuDialog.create(context);
        ArrayList<PopupMenuDialog.MenuItem2> arrayList = new ArrayList<>();
        arrayList.add(new PopupMenuDialog.MenuItem2(1001, context.getString(R.string.btn_giveup)));
        arrayList.add(new PopupMenuDialog.MenuItem2(1002, context.getString(R.string.btn_end_game)));
        create.setCancelText(context.getString(R.string.btn_continue));
        create.setItems(string, "", arrayList, new PopupMenuDialog.MenuActionListener() { // from class: app.idiom.page.BlankPlayPage.4
            @Override // app.ui.dialog.popup.PopupMenuDialog.MenuActionListener
            public void onCancel() {
            }

            @Override // app.ui.dialog.popup.PopupMenuDialog.MenuActionListener
            public void onItemSelected(PopupMenuDialog.MenuItem2 item) {
                // Ids match the entries added above: 1001 is give up, 1002 is end game, and both
                // ask for confirmation first.
                if (item.id == 1001) {
                    BlankPlayPage.this.confirmGiveUp();
                } else if (item.id == 1002) {
                    BlankPlayPage.this.confirmEndGame();
                } else if (item.id == 1003) {
                    IdiomUtils.IdiomPuzzle cacheRecord = BlankPlayPage.this.currentIdiom;
                    BlankPlayPage.this.controller.showIntro(cacheRecord != null ? cacheRecord.getId() : -1);
                }
            }
        });
        create.show();
    }

    void finishGame() {
        this.controller.closeActivity(true);
    }

    /**
     * Returns 1 if the final item was answered right, else 0. An empty list gives 0.
     */
    int lastItemCorrect() {
        if (this.items.size() == 0) {
            return 0;
        }
        List<Blank> list = this.items;
        return list.get(list.size() - 1).isCorrect() ? 1 : 0;
    }

    /**
     * Counts correct items except the last one, which is scored separately. An empty list gives a
     * bound of -1 and a count of 0.
     */
    int countCorrect() {
        int size = this.items.size() - 1;
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            if (this.items.get(i2).isCorrect()) {
                i++;
            }
        }
        return i;
    }

    CharSequence buildHintText() {
        String string = this.appContext.getString(R.string.hwr_online_open);
        SpannableString spannableString = new SpannableString(string);
        ImageSpan imageSpan = new ImageSpan(this.appContext, R.drawable.ic_global_s, 1);
        // '$' marks where the globe icon goes
        int indexOf = string.indexOf(36);
        // Without a '$' the hint is returned as plain text.
        if (indexOf < 0) {
            return string;
        }
        // The icon replaces the single '$' character; 17 is SPAN_INCLUSIVE_EXCLUSIVE.
        spannableString.setSpan(imageSpan, indexOf, indexOf + 1, 17);
        return spannableString;
    }

    /**
     * Each earlier item is worth 9 and the last item 10. With 12 items all right: 11 * 9 + 10 =
     * 109. With 10 items all right: 9 * 9 + 10 = 91, below the 100 that finishRound counts toward
     * roundCount.
     */
    int calcScore() {
        return (countCorrect() * 9) + (lastItemCorrect() * 10);
    }

    /**
     * Static nested class, so the handler reaches the page only through this field. Message 1 ends
     * the round, 2 advances as correct, 3 advances as wrong.
     */
    private static class PlayHandler extends Handler {
        BlankPlayPage bpPage;

        PlayHandler(BlankPlayPage bpPlay) {
            this.bpPage = bpPlay;
        }

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // Recognition stays detached from this page until loadIdiom attaches it again.
                    this.bpPage.handwriteView.setOnHwrListener(null);
                    this.bpPage.resetItems();
                    this.bpPage.reportResult();
                    return;
                case 2:
                    this.bpPage.advance(true);
                    return;
                case 3:
                    this.bpPage.advance(false);
                    return;
                default:
                    return;
            }
        }
    }

    void giveUp() {
        endGame();
    }

    void resetItems() {
        for (Blank blank : this.items) {
            blank.resetCurrent();
            blank.clearResult();
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // -1 is passed when no puzzle is loaded.
        if (view == this.introView) {
            IdiomUtils.IdiomPuzzle cacheRecord = this.currentIdiom;
            this.controller.showIntro(cacheRecord != null ? cacheRecord.getId() : -1);
        } else if (view == this.menuView) {
            showMenu();
        } else if (view == this.globalItem) {
            toggleHandwrite();
        } else if (view == this.eraseView) {
            // Erase puts the placeholder back and cancels any pending advance, so the same item
            // stays current.
            this.handwriteView.clear(true);
            if (this.itemIndex < this.items.size()) {
                cancelTimers();
                this.items.get(this.itemIndex).current = this.blankChar;
                this.charAdapter.notifyDataSetChanged();
            }
        } else if (view == this.skipView) {
            // Skip records the item as wrong through advance(null).
            this.handwriteView.clear(false);
            if (this.itemIndex < this.items.size()) {
                cancelTimers();
                this.items.get(this.itemIndex).current = this.blankChar;
                advance(null);
            }
        }
    }

    /**
     * Row view for one Blank in CharAdapter.
     */
    class BlankItemHolder {
        Context context;
        View contentView;
        View flagView;
        ImageView resultView;
        TextView nameView;
        View rootView;

        BlankItemHolder(ViewGroup viewGroup) {
            this.context = viewGroup.getContext();
            this.rootView = ((LayoutInflater) viewGroup.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_blank_idiom, viewGroup, false);
            View view = this.rootView;
            this.contentView = view.findViewById(R.id.rl_content);
            this.nameView = (TextView) view.findViewById(R.id.tv_name);
            this.resultView = (ImageView) view.findViewById(R.id.iv_result);
            this.flagView = view.findViewById(R.id.tv_flag);
            this.nameView.setVisibility(0);
        }

        void reset() {
        }

        /**
         * An invisible Blank keeps its row space but draws nothing, so the other rows keep their
         * positions.
         */
        void bind(Blank blank) {
            reset();
            if (!blank.visible) {
                this.contentView.setVisibility(4);
                return;
            }
            this.contentView.setVisibility(0);
            this.nameView.setText(buildText(blank));
            this.flagView.setVisibility(blank.flagged ? 0 : 4);
            // The right/wrong icon appears only once the item has a result.
            this.resultView.setVisibility(blank.result != null ? 0 : 4);
            if (blank.result != null) {
                this.resultView.setImageResource(blank.result.booleanValue() ? R.drawable.ic_right : R.drawable.ic_error);
            }
        }

        /**
         * Shows the word with the character at blankIndex replaced by what is currently written.
         * Once there is a result, that one character is coloured green if right or red if wrong,
         * and made bold (style 1 is Typeface.BOLD).
         */
        CharSequence buildText(Blank blank) {
            int i = blank.blankIndex;
            CharSequence sequence = blank.getContent();
            CharSequence builder = new StringBuilder().append(sequence.subSequence(0, i)).append(blank.current.charValue()).append(sequence.subSequence(i + 1, sequence.length()));
            if (blank.result == null) {
                return builder;
            }
            int color = this.context.getResources().getColor(R.color.green);
            int color2 = blank.result.booleanValue() ? this.context.getResources().getColor(R.color.green) : this.context.getResources().getColor(R.color.red);
            SpannableString spannableString = new SpannableString(builder);
            spannableString.setSpan(new ForegroundColorSpan(color2), i, i + 1, 17);
            spannableString.setSpan(new StyleSpan(1), i, i + 1, 17);
            return spannableString;
        }
    }

    void updateGlobalVisibility() {
        // A getError() of 2 hides the online switch and its hint entirely (8 is View.GONE).
        if (HandwriteView.getError() == 2) {
            this.globalItem.setVisibility(8);
            this.globalLine.setVisibility(8);
            this.onlineHint.setVisibility(8);
            return;
        }
        this.globalItem.setVisibility(0);
        this.globalLine.setVisibility(0);
        this.onlineHint.setVisibility(0);
        this.globalText.setVisibility(this.handwriteView.isOnline() ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * All items correct goes to the result list; any wrong item goes to the mistake page.
     */
    void reportResult() {
        int id = this.currentIdiom.getId();
        int countCorrect = countCorrect();
        int lastItemCorrect = lastItemCorrect();
        if (countCorrect + lastItemCorrect == this.items.size()) {
            this.controller.showResultList(id, this.items, countCorrect, lastItemCorrect);
        } else {
            this.controller.showMistake(id, this.items, countCorrect, lastItemCorrect);
        }
    }

    /**
     * Controls are disabled first so no input changes the items while the score is taken. Then
     * mistakes are saved and the score is recorded. When pendingCount() is 0, progress moves to
     * the next puzzle before it is saved. The result follows after 500 ms through message 1; an
     * earlier 1 is removed so only one is pending.
     */
    void finishRound() {
        this.menuView.setEnabled(false);
        this.handwriteView.setEnabled(false);
        this.eraseView.setEnabled(false);
        this.skipView.setEnabled(false);
        saveUnknown();
        int calcScore = calcScore();
        IdiomProgress nBookProgress = App.store().progress();
        nBookProgress.record(this.currentIdiom.getId(), calcScore);
        if (nBookProgress.pendingCount() == 0) {
            IdiomUtils.IdiomPuzzle nextPuzzle = App.store().idioms().nextPuzzle(nBookProgress);
            if (nextPuzzle != null) {
                nBookProgress.setCurrent(nextPuzzle.getId());
            }
        }
        App.db().save(nBookProgress);
        // Only a score of 100 or more counts toward roundCount.
        if (calcScore >= 100) {
            this.controller.roundCount++;
        }
        this.playHandler.removeMessages(1);
        this.playHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Every item not marked correct, skipped ones included, goes into the mistake book.
     */
    void saveUnknown() {
        MistakeBook mistakeBook = App.store().mistakes();
        for (Blank blank : this.items) {
            if (!blank.isCorrect()) {
                mistakeBook.add(blank.word);
            }
        }
    }

    /**
     * Give up and end game go straight to the result list with the counts as they stand; no score
     * or progress is recorded here.
     */
    void endGame() {
        int id = this.currentIdiom.getId();
        int countCorrect = countCorrect();
        int lastItemCorrect = lastItemCorrect();
        this.controller.showResultList(id, this.items, countCorrect, lastItemCorrect);
    }

    /**
     * Holds one padding Blank before and one after the puzzle items, so puzzle item i sits at
     * adapter position i + 1.
     */
    class CharAdapter extends BaseAdapter {
        ArrayList<Blank> items = new ArrayList<>(13);

        public CharAdapter() {
            this.items.add(new Blank(null, false));
            this.items.add(new Blank(null, false));
        }

        public void setItems(List<Blank> list) {
            // Removes everything between the two padding rows, then inserts the new items after
            // the first one.
            while (this.items.size() > 2) {
                this.items.remove(1);
            }
            this.items.addAll(1, list);
            notifyDataSetChanged();
        }

        @Override // android.widget.Adapter
        public int getCount() {
            return this.items.size();
        }

        @Override // android.widget.Adapter
        public Blank getItem(int i) {
            return this.items.get(i);
        }

        @Override // android.widget.Adapter
        public long getItemId(int i) {
            return (long) i;
        }

        @Override // android.widget.Adapter
        public View getView(int position, View view, ViewGroup viewGroup) {
            BlankItemHolder blankItemHolder;
            if (view != null) {
                blankItemHolder = (BlankItemHolder) view.getTag();
            } else {
                BlankItemHolder blankItemHolder2 = new BlankItemHolder(viewGroup);
                blankItemHolder2.rootView.setTag(blankItemHolder2);
                blankItemHolder = blankItemHolder2;
            }
            blankItemHolder.bind(getItem(position));
            ViewGroup.LayoutParams layoutParams = blankItemHolder.rootView.getLayoutParams();
            // Each row is a third of the list height, matching the scroll step in showItem.
            layoutParams.height = viewGroup.getHeight() / 3;
            blankItemHolder.rootView.setLayoutParams(layoutParams);
            return blankItemHolder.rootView;
        }
    }
}

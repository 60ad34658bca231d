/*
 * Runs one round of the fill-in-the-blank game: each word of the chosen idiom puzzle becomes a
 * Blank in a non-scrollable list, and the player writes the missing character on a handwriting
 * pad. Recognition candidates are matched against the expected character, and a Handler delays
 * each verdict so it can be seen. When the last blank is judged, the score is recorded in shared
 * progress and wrong words go to the mistake book. After a further delay the controller shows the
 * result or mistake page. A menu lets the player give up or leave, and the pad can switch between
 * local and online recognition.
 */
package app.idiom.page;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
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

public class BlankPlayPage extends PageBase implements View.OnClickListener, HandwriteView.HwrListener {
    /**
     * Position in items of the blank being written; it equals items.size() once the round is over,
     * which the listener guards check.
     */
    int itemIndex;
    List<Blank> items;
    /**
     * Last character picked from the recognition candidates, or null when there were none.
     */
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
    /**
     * Expected character of the current blank, compared against each candidate.
     */
    char currentChar;
    IdiomUtils.IdiomPuzzle currentIdiom;
    /**
     * blankChar marks an empty blank and askChar one being written; each is the first character of
     * its string resource.
     */
    char blankChar;
    char askChar;
    /**
     * Delivers the delayed verdict messages 2 and 3 and the end-of-round message 1.
     */
    Handler playHandler;
    Context appContext;

    BlankPlayPage(BlankController controller, int stubId, int layoutId) {
        super(controller, stubId, layoutId);
        this.blankChar = controller.activity.getString(R.string.hwfill_blank_char).charAt(0);
        this.askChar = controller.activity.getString(R.string.hwfill_ask_char).charAt(0);
        this.playHandler = new PlayHandler(this);
        this.appContext = this.controller.activity;
    }

    /**
     * Builds one Blank per puzzle word, in order; only the last is built with true as its second
     * argument, and every one starts out showing the blank character.
     */
    List<Blank> buildItems(IdiomUtils.IdiomPuzzle puzzle) {
        ArrayList<Blank> blanks = new ArrayList<>();
        int length = puzzle.length();
        for (int i = 0; i < length; i++) {
            Blank blank = new Blank(puzzle.getWord(i), i + 1 == length);
            blank.current = this.blankChar;
            blanks.add(blank);
        }
        return blanks;
    }

    @Override
    void bindViews() {
        // Returns early once rootView exists, so loadIdiom can call this every round without
        // adding a second writing pad.
        if (this.rootView != null) {
            return;
        }
        super.bindViews();
        View view = this.rootView;
        this.subtitle = view.findViewById(R.id.tv_sub_title);
        this.reviewView = view.findViewById(R.id.tv_review);
        this.introView = view.findViewById(R.id.tv_intro);
        this.introView.setOnClickListener(this);
        this.menuView = view.findViewById(R.id.iv_menu);
        this.menuView.setOnClickListener(this);
        CommonUtils.setBackgroundRes(view.findViewById(R.id.layout_rect).findViewById(R.id.ll_name), R.drawable.shape_handwrite_rect);
        this.listView = view.findViewById(R.id.lv_list);
        // Disabled so the player cannot scroll it; showItem moves it by code instead.
        this.listView.setEnabled(false);
        this.charAdapter = new CharAdapter();
        this.listView.setAdapter(this.charAdapter);
        this.onlineHint = view.findViewById(R.id.tv_online_hint);
        this.onlineHint.setText(buildHintText());
        this.holderLayout = view.findViewById(R.id.hw_holder);
        // The writing pad fills the holder.
        this.handwriteView = new HandwriteView(this.controller.activity);
        this.handwriteView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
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
     * Each row is a third of the list's height (see getView), so scrolling by a third moves
     * exactly one row and keeps the current blank in the middle. With a 900-pixel list, rows are
     * 300 pixels and each step scrolls 300 in 200 ms.
     */
    void showItem(int i) {
        this.itemIndex = i;
        this.listView.smoothScrollBy(this.listView.getHeight() / 3, 200);
        this.currentChar = this.items.get(this.itemIndex).answer;
        this.handwriteView.clear(false);
    }

    @Override
    public void onWritingStarted(HandwriteView handwriteView) {
        // Strokes after the round ends are ignored because itemIndex then equals size. A new
        // stroke cancels a pending verdict so the earlier guess is not judged, and the cell
        // switches to askChar, refreshing only when it changes.
        if (this.itemIndex < this.items.size()) {
            cancelTimers();
            Blank blank = this.items.get(this.itemIndex);
            if (blank.current != this.askChar) {
                blank.current = this.askChar;
                this.charAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCandidates(HandwriteView handwriteView, Character[] candidates) {
        Character answer = null;
        // The expected character wins if it appears anywhere among the candidates, not only first;
        // otherwise the top candidate is taken. With candidates A, B, C and C expected, C is
        // chosen and judged right.
        if (!(candidates == null || candidates.length == 0)) {
            boolean found = false;
            int i = 0;
            int length = candidates.length;
            while (true) {
                if (i >= length) {
                    break;
                } else if (candidates[i] == this.currentChar) {
                    found = true;
                    break;
                } else {
                    i++;
                }
            }
            if (found) {
                answer = this.currentChar;
            } else {
                answer = candidates[0];
            }
        }
        this.answerChar = answer;
        if (this.itemIndex < this.items.size()) {
            cancelTimers();
            Blank blank = this.items.get(this.itemIndex);
            // Without a candidate the cell goes back to blank and no verdict is scheduled.
            if (this.answerChar == null) {
                blank.current = this.blankChar;
                this.charAdapter.notifyDataSetChanged();
                return;
            }
            blank.current = this.answerChar;
            this.charAdapter.notifyDataSetChanged();
            // A right answer advances after 300 ms via message 2, a wrong one after 3000 ms via
            // message 3; a new stroke, erase or skip in between cancels it.
            this.playHandler.sendEmptyMessageDelayed(this.answerChar == blank.answer ? 2 : 3, this.answerChar == blank.answer ? 300 : 3000);
        }
    }

    /**
     * A null result from skip is recorded as wrong. After the last blank, itemIndex equals size
     * and the round finishes instead of showing another item.
     */
    void advance(Boolean correct) {
        this.items.get(this.itemIndex).setResult(correct == null ? false : correct);
        this.charAdapter.notifyDataSetChanged();
        this.itemIndex++;
        if (this.itemIndex == this.items.size()) {
            finishRound();
        } else {
            showItem(this.itemIndex);
        }
    }

    @Override
    void onConfirm() {
        // finishRound disables the menu, so confirm does nothing between the last verdict and the
        // next loadIdiom.
        if (this.menuView.isEnabled()) {
            showMenu();
        }
    }

    /**
     * An unknown id leaves the page as it was. Otherwise every control that finishRound disabled
     * is re-enabled and the listener removed by message 1 is attached again, before a fresh item
     * list is built and the first blank becomes current.
     */
    void loadIdiom(int idiomId) {
        bindViews();
        IdiomUtils.IdiomPuzzle puzzle = App.getInstance().idioms().getPuzzle(idiomId);
        if (puzzle != null) {
            this.currentIdiom = puzzle;
            this.reviewView.setVisibility(this.controller.started ? View.VISIBLE : View.INVISIBLE);
            this.subtitle.setText(BlankController.topicTitle(this.controller.activity, idiomId));
            this.menuView.setEnabled(true);
            this.handwriteView.setOnHwrListener(this);
            this.handwriteView.clear(false);
            this.handwriteView.setEnabled(true);
            this.eraseView.setEnabled(true);
            this.skipView.setEnabled(true);
            this.items = buildItems(puzzle);
            this.charAdapter.setItems(this.items);
            // Selection 0 puts the leading placeholder row at the top, so the first blank sits in
            // the middle row.
            this.listView.setSelection(0);
            this.itemIndex = 0;
            this.currentChar = this.items.get(0).answer;
            this.handwriteView.clear(false);
            updateGlobalVisibility();
        }
    }

    @Override
    public void onWritingEnded(HandwriteView handwriteView) {
    }

    /**
     * Clears all three delayed messages, including the end-of-round report.
     */
    void cancelTimers() {
        this.playHandler.removeMessages(1);
        this.playHandler.removeMessages(3);
        this.playHandler.removeMessages(2);
    }

    /**
     * On confirmation the activity closes with the upward exit.
     */
    void confirmEndGame() {
        final Context context = this.controller.activity;
        String title = context.getString(R.string.btn_end_game);
        ActionSheetDialog dialog = ActionSheetDialog.create(context, true);
        dialog.setDeleteAction(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    BlankPlayPage.this.finishGame();
                }
            }
        });
        dialog.show();
    }

    /**
     * On confirmation, giving up jumps straight to the result list with the counts so far;
     * finishRound is not run, so no score is recorded and no mistakes are saved.
     */
    void confirmGiveUp() {
        final Context context = this.controller.activity;
        String title = context.getString(R.string.guess_giveup);
        ActionSheetDialog dialog = ActionSheetDialog.create(context);
        dialog.setDeleteAction(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    BlankPlayPage.this.giveUp();
                }
            }
        });
        dialog.show();
    }

    void toggleHandwrite() {
        // Switching to online recognition needs a ready network and a getError() other than 1;
        // otherwise a dialog offers the network settings and the pad stays local. Switching back
        // to local always succeeds, and the pad is cleared in every branch.
        if (!this.handwriteView.isOnline()) {
            if (!HandwriteView.isNetworkReady(this.appContext) || HandwriteView.getError() == 1) {
                String message = this.appContext.getString(R.string.hwr_network_tip);
                String setText = this.appContext.getString(R.string.btn_set);
                String cancelText = this.appContext.getString(R.string.btn_cancel);
                ConfirmDialogs.showConfirm(this.appContext, null, message, cancelText, setText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            NetworkUtils.openSettings(BlankPlayPage.this.appContext);
                        }
                    }
                });
            } else {
                this.handwriteView.setLocal(false);
                this.globalText.setVisibility(View.VISIBLE);
            }
        } else {
            this.handwriteView.setLocal(true);
            this.globalText.setVisibility(View.INVISIBLE);
        }
        this.handwriteView.clear(false);
    }

    void showMenu() {
        final Context context = this.controller.activity;
        String title = context.getString(R.string.title_blank_idiom);
        PopupMenuDialog dialog = PopupMenuDialog.create(context);
        ArrayList<PopupMenuDialog.MenuItem> menuItems = new ArrayList<>();
        // Ids 1001 and 1002 are matched in onItemSelected to give up and end game.
        menuItems.add(new PopupMenuDialog.MenuItem(1001, context.getString(R.string.btn_giveup)));
        menuItems.add(new PopupMenuDialog.MenuItem(1002, context.getString(R.string.btn_end_game)));
        dialog.setCancelText(context.getString(R.string.btn_continue));
        dialog.setItems(title, "", menuItems, new PopupMenuDialog.MenuActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onItemSelected(PopupMenuDialog.MenuItem item) {
                if (item.id == 1001) {
                    BlankPlayPage.this.confirmGiveUp();
                } else if (item.id == 1002) {
                    BlankPlayPage.this.confirmEndGame();
                } else if (item.id == 1003) {
                    IdiomUtils.IdiomPuzzle puzzle = BlankPlayPage.this.currentIdiom;
                    BlankPlayPage.this.controller.showIntro(puzzle != null ? puzzle.getId() : -1);
                }
            }
        });
        dialog.show();
    }

    void finishGame() {
        this.controller.closeActivity(true);
    }

    /**
     * Returns 1 if the final blank is correct and 0 otherwise; an empty list gives 0.
     */
    int lastItemCorrect() {
        if (this.items.size() == 0) {
            return 0;
        }
        return this.items.get(this.items.size() - 1).isCorrect() ? 1 : 0;
    }

    /**
     * Counts correct blanks except the last, which lastItemCorrect counts separately; an empty
     * list makes size -1 and gives 0.
     */
    int countCorrect() {
        int size = this.items.size() - 1;
        int count = 0;
        for (int i = 0; i < size; i++) {
            if (this.items.get(i).isCorrect()) {
                count++;
            }
        }
        return count;
    }

    CharSequence buildHintText() {
        String hint = this.appContext.getString(R.string.hwr_online_open);
        SpannableString spannable = new SpannableString(hint);
        ImageSpan imageSpan = new ImageSpan(this.appContext, R.drawable.ic_global_s, ImageSpan.ALIGN_BASELINE);
        // '$' marks where the globe icon goes
        int iconIndex = hint.indexOf('$');
        if (iconIndex < 0) {
            return hint;
        }
        // The icon replaces the single '$' character.
        spannable.setSpan(imageSpan, iconIndex, iconIndex + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Each correct blank before the last is worth 9 points and the last is worth 10. Eleven blanks
     * all right give 10*9 + 10 = 100; missing one early blank gives 91.
     */
    int calcScore() {
        return (countCorrect() * 9) + (lastItemCorrect() * 10);
    }

    /**
     * A Handler built with no Looper argument runs its messages on the thread that created the
     * page. Message 1 ends the round; 2 and 3 advance as right or wrong.
     */
    private static class PlayHandler extends Handler {
        BlankPlayPage page;

        PlayHandler(BlankPlayPage page) {
            this.page = page;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // The listener is removed first so further strokes cannot change the blanks;
                    // loadIdiom attaches it again.
                    this.page.handwriteView.setOnHwrListener(null);
                    this.page.resetItems();
                    this.page.reportResult();
                    return;
                case 2:
                    this.page.advance(true);
                    return;
                case 3:
                    this.page.advance(false);
                    return;
                default:
                    return;
            }
        }
    }

    void giveUp() {
        endGame();
    }

    /**
     * Calls resetCurrent and clearResult on every blank of the round.
     */
    void resetItems() {
        for (Blank blank : this.items) {
            blank.resetCurrent();
            blank.clearResult();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this.introView) {
            IdiomUtils.IdiomPuzzle puzzle = this.currentIdiom;
            this.controller.showIntro(puzzle != null ? puzzle.getId() : -1);
        } else if (view == this.menuView) {
            showMenu();
        } else if (view == this.globalItem) {
            toggleHandwrite();
        } else if (view == this.eraseView) {
            // Erase keeps the player on the same blank: pending verdicts are cancelled and the
            // cell goes back to blank.
            this.handwriteView.clear(true);
            if (this.itemIndex < this.items.size()) {
                cancelTimers();
                this.items.get(this.itemIndex).current = this.blankChar;
                this.charAdapter.notifyDataSetChanged();
            }
        } else if (view == this.skipView) {
            // Skip sets the cell to blank and advances with null, which advance records as wrong.
            this.handwriteView.clear(false);
            if (this.itemIndex < this.items.size()) {
                cancelTimers();
                this.items.get(this.itemIndex).current = this.blankChar;
                advance(null);
            }
        }
    }

    /**
     * Holds the views of one list row; getView stores the holder as the row's tag so a reused row
     * keeps it.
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
            this.rootView = LayoutInflater.from(this.context).inflate(R.layout.item_blank_idiom, viewGroup, false);
            this.contentView = this.rootView.findViewById(R.id.rl_content);
            this.nameView = this.rootView.findViewById(R.id.tv_name);
            this.resultView = this.rootView.findViewById(R.id.iv_result);
            this.flagView = this.rootView.findViewById(R.id.tv_flag);
            this.nameView.setVisibility(View.VISIBLE);
        }

        void reset() {
        }

        void bind(Blank blank) {
            reset();
            // A Blank that is not visible keeps its row's space but shows no content.
            if (!blank.visible) {
                this.contentView.setVisibility(View.INVISIBLE);
                return;
            }
            this.contentView.setVisibility(View.VISIBLE);
            this.nameView.setText(buildText(blank));
            // The flag shows for flagged blanks, and the result icon appears only once a result is
            // set.
            this.flagView.setVisibility(blank.flagged ? View.VISIBLE : View.INVISIBLE);
            this.resultView.setVisibility(blank.result != null ? View.VISIBLE : View.INVISIBLE);
            if (blank.result != null) {
                this.resultView.setImageResource(blank.result ? R.drawable.ic_right : R.drawable.ic_error);
            }
        }

        /**
         * Shows the word with the character at blankIndex replaced by what is currently written.
         * Once there is a result, that one character is coloured green if right or red if wrong,
         * and made bold.
         */
        CharSequence buildText(Blank blank) {
            int i = blank.blankIndex;
            CharSequence content = blank.getContent();
            // For content ABCD with blankIndex 2 and current X, the text is ABXD; the span from i
            // to i+1 covers exactly that character.
            CharSequence text = new StringBuilder().append(content.subSequence(0, i)).append(blank.current).append(content.subSequence(i + 1, content.length()));
            if (blank.result == null) {
                return text;
            }
            int color = blank.result ? this.context.getResources().getColor(R.color.green) : this.context.getResources().getColor(R.color.red);
            SpannableString spannable = new SpannableString(text);
            spannable.setSpan(new ForegroundColorSpan(color), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), i, i + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannable;
        }
    }

    void updateGlobalVisibility() {
        // A getError() of 2 hides the online switch and its hint entirely.
        if (HandwriteView.getError() == 2) {
            this.globalItem.setVisibility(View.GONE);
            this.globalLine.setVisibility(View.GONE);
            this.onlineHint.setVisibility(View.GONE);
            return;
        }
        this.globalItem.setVisibility(View.VISIBLE);
        this.globalLine.setVisibility(View.VISIBLE);
        this.onlineHint.setVisibility(View.VISIBLE);
        // The globe label follows the pad's online state.
        this.globalText.setVisibility(this.handwriteView.isOnline() ? View.VISIBLE : View.INVISIBLE);
    }

    void reportResult() {
        int id = this.currentIdiom.getId();
        int countCorrect = countCorrect();
        int lastItemCorrect = lastItemCorrect();
        // Every blank is right when the two counts add up to size. With 4 blanks, 3 correct before
        // the last plus a correct last gives 4 and the result list; any miss goes to the mistake
        // page.
        if (countCorrect + lastItemCorrect == this.items.size()) {
            this.controller.showResultList(id, this.items, countCorrect, lastItemCorrect);
        } else {
            this.controller.showMistake(id, this.items, countCorrect, lastItemCorrect);
        }
    }

    void finishRound() {
        // Controls are disabled first so that no input or menu can act while the 500 ms report
        // delay runs.
        this.menuView.setEnabled(false);
        this.handwriteView.setEnabled(false);
        this.eraseView.setEnabled(false);
        this.skipView.setEnabled(false);
        saveUnknown();
        int score = calcScore();
        IdiomProgress progress = App.getInstance().progress();
        progress.record(this.currentIdiom.getId(), score);
        // The current puzzle moves on only when progress reports no pending entries; either way,
        // progress is saved.
        if (progress.pendingCount() == 0) {
            IdiomUtils.IdiomPuzzle nextPuzzle = App.getInstance().idioms().nextPuzzle(progress);
            if (nextPuzzle != null) {
                progress.setCurrent(nextPuzzle.getId());
            }
        }
        App.getInstance().save(progress);
        // A score of 100 or more counts toward the controller's round counter.
        if (score >= 100) {
            this.controller.roundCount++;
        }
        // Any earlier report message is removed, so only one report follows this round.
        this.playHandler.removeMessages(1);
        this.playHandler.sendEmptyMessageDelayed(1, 500);
    }

    /**
     * Each blank not judged correct adds its word to the mistake book.
     */
    void saveUnknown() {
        MistakeBook mistakeBook = App.getInstance().mistakes();
        for (Blank blank : this.items) {
            if (!blank.isCorrect()) {
                mistakeBook.add(blank.word);
            }
        }
    }

    void endGame() {
        int id = this.currentIdiom.getId();
        int countCorrect = countCorrect();
        int lastItemCorrect = lastItemCorrect();
        this.controller.showResultList(id, this.items, countCorrect, lastItemCorrect);
    }

    /**
     * Keeps two placeholder Blanks around the round's items, one before and one after, which lets
     * the first and last blanks sit in the middle row.
     */
    class CharAdapter extends BaseAdapter {
        ArrayList<Blank> items = new ArrayList<>(13);

        public CharAdapter() {
            this.items.add(new Blank(null, false));
            this.items.add(new Blank(null, false));
        }

        public void setItems(List<Blank> list) {
            // Removes everything between the two placeholders, then inserts the new list after the
            // first one, so blank k is at position k + 1. The page holds the same Blank objects,
            // so its edits appear after notifyDataSetChanged.
            while (this.items.size() > 2) {
                this.items.remove(1);
            }
            this.items.addAll(1, list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Blank getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            BlankItemHolder holder;
            // A reused row carries its holder as tag; a new row gets one.
            if (view != null) {
                holder = (BlankItemHolder) view.getTag();
            } else {
                holder = new BlankItemHolder(viewGroup);
                holder.rootView.setTag(holder);
            }
            holder.bind(getItem(position));
            ViewGroup.LayoutParams layoutParams = holder.rootView.getLayoutParams();
            // Row height is set to a third of the list's height on every bind, which is what
            // showItem's one-third scroll relies on.
            layoutParams.height = viewGroup.getHeight() / 3;
            holder.rootView.setLayoutParams(layoutParams);
            return holder.rootView;
        }
    }
}

/*
 * Runs one timed round of guessing. It loads up to 11 words with four characters and four pinyin
 * syllables from the current puzzle set and shows one word at a time in the rows of a
 * ViewAnimator. The player can mark the word solved, skip it, or swipe among the unsolved words. A
 * one-second handler loop counts elapsed seconds against a time limit. The paused and active flags
 * decide, through syncTimer, whether that loop runs, and dialogs, the help screen and lifecycle
 * pauses all go through them. A round ends on a full solve, a timeout or giving up; that disables
 * input and, one second later, hands the words and time to the manager's result view.
 */
package com.gardetec.dict.guessplay;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewAnimator;

import app.ui.dialog.MessageDialogs;
import app.ui.dialog.popup.ActionSheetDialog;
import app.ui.dialog.popup.PopupMenuDialog;

import app.ui.data.model.PuzzleSet;
import app.ui.data.model.WordBank;
import app.ui.data.model.WordBank.WordEntry;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

import java.util.ArrayList;
import java.util.Locale;

public class PlayStage extends GuessStage implements View.OnClickListener, GestureDetector.OnGestureListener {
    /**
     * Largest vertical travel, in pixels, that a fling may have and still count as a horizontal
     * swipe. initViews overwrites it with a quarter of the screen height; a 2000 px tall screen
     * gives 500. Being static, the value is shared by every instance.
     */
    static float maxFlingOffset = 300.0F;

    View helpButton;
    TextView timerText;
    View menuButton;

    ViewAnimator idiomFlipper;
    Animation slideUpOut, slideRightInLong;
    Animation slideLeftIn, slideRightOut;
    Animation slideLeftOut, slideRightIn;

    /**
     * One wrapper per child of idiomFlipper. The displayed child holds the current word, and a
     * non-displayed one is filled just before each flip.
     */
    IdiomRow[] idiomRows;

    View skipButton, correctButton;
    TextView countText;

    GestureDetector gestureDetector;
    Activity activity;

    int elapsedSeconds;
    int puzzleId;

    WordEntry currentWord;
    ArrayList<WordEntry> words;

    /**
     * Maps word id to the attempt number at which that word was last shown, for unsolved words
     * only. A solved word's entry is removed, so size() is the number of words left.
     */
    SparseIntArray pendingCounts;

    /**
     * timerRunning records whether the tick chain is live. paused is set while a dialog or the
     * help screen covers play. active runs from start until finish and is recomputed in onResume.
     * finishing stops finish from running twice.
     */
    boolean timerRunning;
    boolean paused;
    boolean active;
    boolean finishing;

    public PlayStage(GuessPlayManager manager, int stubId, int layoutId) {
        super(manager, stubId, layoutId);

        activity = manager.activity;
        words = new ArrayList<>(13);
        pendingCounts = new SparseIntArray(13);
        puzzleId = 0;
    }

     /**
      * Called once per counted second. The countdown shown is limit minus elapsed, floored at 0.
      */
     private synchronized void updateTimer(long now) {
        ++elapsedSeconds;

        int limit = timeLimit();
        int timeRemained = limit - elapsedSeconds;

        int timeShown = (timeRemained < 0) ? 0 : timeRemained;

        int min = timeShown / 60;
        int sec = timeShown % 60;
        String str = String.format(Locale.getDefault(), "%1$02d:%2$02d", min, sec);
        timerText.setText(str);

        // With the 360 s limit, elapsed 300 leaves 60, which shows 01:00 and turns yellow. The
        // colour stays yellow down to 11; from 10 down it is red, with a heart-beat animation on
        // every tick.
        if(timeShown == 60) {
            int colorYellow = activity.getResources().getColor(R.color.yellow);
            timerText.setTextColor(colorYellow);
        } else if(timeShown <= 10) {
            int colorRed = activity.getResources().getColor(R.color.red);
            timerText.setTextColor(colorRed);

            Animation beatAnim = AnimationUtils.loadAnimation(activity, R.anim.guess_heart_beat);
            timerText.startAnimation(beatAnim);
        }

        // The round ends on the tick after 00:00 is first shown: with elapsed 361 the remainder is
        // -1, so 00:00 stays on screen. elapsed is clamped back to the limit before finish(false).
        if (timeRemained < 0) {
            elapsedSeconds = limit;
            finish(false);
        }
    }

    /**
     * Works out from paused and active whether the clock should run, and acts only on a change.
     * Starting counts a second immediately and queues message 2 for one second later; stopping
     * removes queued message 2. The change check lets callers call it freely without stacking tick
     * chains. Note that each restart counts a second at once, so a pause at elapsed 100 followed
     * by a resume gives 101.
     */
    private void syncTimer() {
        boolean shouldRun = !paused && active;

        if (shouldRun != timerRunning) {
            if(shouldRun) {
                updateTimer(SystemClock.elapsedRealtime());
                onTick();
                timerHandler.sendMessageDelayed(Message.obtain(timerHandler, 2), 1000);
            } else {
                timerHandler.removeMessages(2);
            }

            timerRunning = shouldRun;
        }
    }

    @Override
    void initViews() {
        if (rootView != null) return;
        super.initViews();

        View rv = rootView;

        maxFlingOffset = activity.getResources().getDisplayMetrics().heightPixels / 4;

        helpButton = rv.findViewById(R.id.iv_help);
        helpButton.setOnClickListener(this);
        timerText = (TextView)rv.findViewById(R.id.tv_title);
        timerText.getPaint().setAntiAlias(true);
        timerText.setOnClickListener(this);

        menuButton = rv.findViewById(R.id.iv_menu);
        menuButton.setOnClickListener(this);

        idiomFlipper = (ViewAnimator)rv.findViewById(R.id.va_idiom);

        // Each child of the word animator becomes a row wrapper, so the row count follows the
        // layout.
        int rowCount = idiomFlipper.getChildCount();
        idiomRows = new IdiomRow[rowCount];

        for (int i = 0; i < rowCount; ++i) {
            idiomRows[i] = new IdiomRow(idiomFlipper.getChildAt(i));
        }

        skipButton = rv.findViewById(R.id.btn_skip);
        skipButton.setOnClickListener(this);

        correctButton = rv.findViewById(R.id.btn_correct);
        correctButton.setOnClickListener(this);

        // Show the remaining puzzle count.
        countText = (TextView)rv.findViewById(R.id.tv_count);

        gestureDetector = new GestureDetector(activity, this);

        // Touches on the word area go to the gesture detector, whose onFling turns horizontal
        // swipes into next-word or previous-word moves.
        idiomFlipper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return gestureDetector.onTouchEvent(motionEvent);
            }
        });
    }

    @Override
    public void onAction() {
        showMenu();
    }

    /**
     * Rebuilds the list only when the puzzle id changed or the list is not full at 11 words.
     * Otherwise it keeps the same words and only resets their status and counts, so replaying a
     * puzzle shows the same words in the same order. A puzzle that yields fewer than 11 valid
     * words is rebuilt every time.
     */
    void loadPuzzle(int puzzleId) {
        WordBank wb;

        if (puzzleId != this.puzzleId || words.size() != 11) {
            words.clear();
            pendingCounts.clear();

            PuzzleSet ps = App.getInstance().puzzles();
            ps.reset();
            wb = App.getInstance().words();

            int[] ids = ps.getIds();

            for (int id : ids) {
                WordEntry w = wb.find(id);

                // Words absent from the bank, or without exactly four characters and four
                // space-separated syllables, are skipped. This guarantees that bind's pinyin array
                // covers every character it fills.
                if (w == null || w.hanzi.length() != 4 || (w.pinyin.split(" ").length != 4)) {
                    continue;
                }

                pendingCounts.put(w.id, 0);

                w.status = 0;
                words.add(w);

                if (words.size() == 11) {
                    break;
                }
            }
        } else {
            for(WordEntry w : words) {
                pendingCounts.put(w.id, 0);
                w.status = 0;
            }
        }

        // At least one word must pass the filter, since get(0) on an empty list throws.
        currentWord = words.get(0);
        this.puzzleId = puzzleId;
    }

    void setButtonsEnabled(boolean en) {
        helpButton.setEnabled(en);
        menuButton.setEnabled(en);
        correctButton.setEnabled(en);
        skipButton.setEnabled(en);
    }

    void start(int puzzleId) {
        initViews();

        int timeSpent = timeLimit();
        // Starting at -1 makes the display below read limit plus one second, e.g. 06:01 for 360.
        // syncTimer's immediate first tick then brings elapsed to 0 and shows 06:00.
        elapsedSeconds = -1;
        finishing = false;
        timerRunning = false;

        paused = false;
        active = false;

        loadPuzzle(puzzleId);

        // The first word goes into the row already on display, with no flip, and is counted as its
        // first attempt.
        IdiomRow row = currentWordRow();
        row.bind(currentWord);
        markAttempt(currentWord, row);

        // Reset the timer and remaining counter.
        timerText.setTextColor(activity.getResources().getColor(R.color.black));
        timerText.clearAnimation();

        int timeRemained = timeSpent - elapsedSeconds;
        int min = timeRemained / 60;
        int sec = timeRemained % 60;
        String str = String.format(Locale.getDefault(), "%1$02d:%2$02d", min, sec);
        timerText.setText(str);

        // Right after loading, every word is pending, so this shows the full word count, at most
        // 11.
        int pendingCount = pendingCounts.size();
        countText.setText(String.valueOf(pendingCount));
        countText.setVisibility(View.VISIBLE);

        // active turns true only after the views and words are ready, so the clock starts here and
        // not during setup.
        active = true;
        paused = false;
        syncTimer();

        setButtonsEnabled(true);
    }

    void resume() {
        paused = false;
        syncTimer();
    }

    @Override
    void onResume() {
        super.onResume();

        // Once finishing has begun the clock stays stopped. Otherwise the round is active again,
        // but a paused flag set by onPause stays set until its dialog is dismissed.
        active = !finishing;
        syncTimer();
    }

    /**
     * Stops input and the clock at once, then switches to the result view one second later. A win
     * reports elapsedSeconds and any other end reports -1; later calls return immediately.
     */
    void finish(boolean win) {
        if (finishing) return;
        finishing = true;

        setButtonsEnabled(false);

        active = false;
        syncTimer();

        int duration = win ? elapsedSeconds : -1;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.showResult(puzzleId, duration, words);
            }
        }, 1000);
    }

    @Override
    void onPause() {
        super.onPause();

        // Pauses only a running, unpaused round, so no pause dialog is stacked over a menu or help
        // screen that already set paused.
        if(active && !paused) {
            pauseGame();
        }
    }

    void pauseGame() {
        paused = true;
        syncTimer();

        // Dismissing the pause dialog in any way clears paused and restarts the clock.
        MessageDialogs.showMessage(activity, activity.getString(R.string.guess_pause), null, activity.getString(R.string.btn_continue))
            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    paused = false;
                    syncTimer();
                }
            });
    }

    void confirmEnd() {
        paused = true;
        syncTimer();

        String title = activity.getString(R.string.btn_end_game);
        ActionSheetDialog dialog = ActionSheetDialog.create(activity, true);
        // The positive button ends the game by closing the activity. The dismiss listener below
        // clears paused however the sheet closes.
        dialog.setDeleteAction(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    endGame();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                paused = false;
                syncTimer();
            }
        });

        dialog.show();
    }

    void endGame() {
        manager.exit(true);
    }

    /**
     * Matches the animator's displayed child to its wrapper; returns null if no row matches.
     */
    IdiomRow currentWordRow() {
        View cv = idiomFlipper.getCurrentView();

        for(IdiomRow r : idiomRows) {
            if(r.root == cv) {
                return r;
            }
        }

        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == helpButton) {
            showHelp();
        } else if (v == menuButton) {
            showMenu();
        } else if (v == skipButton) {
            skip();
        } else if (v == correctButton) {
            onCorrect();
        } else if(v == timerText) {
            pauseGame();
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if(!canSwipe()) {
            return false;
        }

        // A fling counts as a swipe when its vertical travel is within maxFlingOffset and it moves
        // more than 10 px horizontally at over 10 px/s. Moving right to left (start x greater than
        // end x) shows the next unsolved word; left to right shows the previous one.
        float yDiff = e1.getY() - e2.getY();

        if(Math.abs(yDiff) > maxFlingOffset) {
            return false;
        }

        float xDiff = e1.getX() - e2.getX();

        if(xDiff > 10 && Math.abs(velocityX) > 10) {
            showNextWord(false);
        } else if(xDiff < -10 && Math.abs(velocityX) > 10){
            showPrevWord();
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    void skip() {
        showNextWord(false);
    }

    /**
     * The buttons are enabled only between start and finish, so the help button's enabled state
     * works as the "round in progress" test for swipes.
     */
    boolean canSwipe() {
        return helpButton.isEnabled();
    }

    /**
     * Pauses the clock and opens the intro in mode 2. Its button calls the manager's showPlay,
     * which calls resume here.
     */
    void showHelp() {
        paused = true;
        syncTimer();

        manager.showIntro(puzzleId);
    }

    void giveUp() {
        finish(false);
    }

    /**
     * Pauses the clock and offers item 1001 (give up) and 1002 (end game); both confirmation
     * dialogs set paused again. Both the menu's cancel entry and the dialog's own cancel clear
     * paused.
     */
    void showMenu() {
        paused = true;
        syncTimer();

        String title = activity.getString(R.string.title_guess);
        PopupMenuDialog dialog = PopupMenuDialog.create(activity);
        ArrayList<PopupMenuDialog.MenuItem> list = new ArrayList<>();

        list.add(new PopupMenuDialog.MenuItem(1001, activity.getString(R.string.btn_giveup)));
        list.add(new PopupMenuDialog.MenuItem(1002, activity.getString(R.string.btn_end_game)));

        dialog.setCancelText(activity.getString(R.string.btn_continue));

        dialog.setItems(title, "", list, new PopupMenuDialog.MenuActionListener() {
            @Override
            public void onItemSelected(PopupMenuDialog.MenuItem item) {
                if (item.id == 1001) {
                    confirmGiveUp();
                } else if (item.id == 1002) {
                    confirmEnd();
                }
            }

            @Override
            public void onCancel() {
                paused = false;
                syncTimer();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                paused = false;
                syncTimer();
            }
        });

        dialog.show();
    }

    void confirmGiveUp() {
        paused = true;
        syncTimer();

        String title = activity.getString(R.string.guess_giveup);
        ActionSheetDialog dialog = ActionSheetDialog.create(activity);

        dialog.setDeleteAction(title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int id) {
                if (id == DialogInterface.BUTTON_POSITIVE) {
                    giveUp();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                paused = false;
                syncTimer();
            }
        });

        dialog.show();
    }

    /**
     * Hook called after every counted second, both from syncTimer and from the handler.
     */
    void onTick() {

    }

    /**
     * Word status is 0 while pending and 1 once solved.
     */
    void onCorrect() {
        // Word status: 0 = pending, 1 = solved.
        currentWord.status = 1;

        // completed is computed after the current word is marked. With 11 words and 10 already
        // solved, solving the last one gives true, removes its entry, shows and then hides a count
        // of 0, and finishes with a win.
        boolean completed = true;

        for (WordEntry w : words) {
            if (w.status == 0) {
                completed = false;
                break;
            }
        }

        currentWordRow().setCellColor(activity.getResources().getColor(R.color.green));

        int index = pendingCounts.indexOfKey(currentWord.id);

        if(index >= 0) {
            pendingCounts.removeAt(index);
        }

        int n = pendingCounts.size();
        countText.setText(String.valueOf(n));

        if(n == 0) {
            countText.setVisibility(View.INVISIBLE);
        }

        if (completed) {
            finish(true);
        } else {
            showNextWord(true);
        }
    }

    /**
     * Seconds allowed for a round: 10 on a tablet, 360 (06:00) otherwise.
     */
    int timeLimit() {
        return App.isTablet() ? 10 : 360;
    }

    /**
     * Returns the first row that is not displayed. The next word is bound there before the flip,
     * so the incoming child already shows it.
     */
    IdiomRow hiddenRow() {
        View cv = idiomFlipper.getCurrentView();

        for(IdiomRow row : idiomRows) {
            if(row.root != cv) {
                return row;
            }
        }

        return null;
    }

    /**
     * Lowest attempt number among the unsolved words; with an empty map it returns
     * Integer.MAX_VALUE. Callers reach it only while the word being shown is still in the map, so
     * the map is not empty. For example, counts {A:1, B:1, C:0} give 0.
     */
    int minAttempts() {
        int attempts = Integer.MAX_VALUE;
        int count = pendingCounts.size();

        for(int i = 0; i < count; ++i) {
            int n = pendingCounts.valueAt(i);

            if(n < attempts) {
                attempts = n;
            }
        }

        return attempts >= 0 ? attempts : 0;
    }

    /**
     * Sets the word's count to one above the lowest unsolved count, so each full pass through the
     * unsolved words raises the number by one. On the first pass every word gets 1 (odd: black
     * text, normal background); on the second pass they get 2 (even: white text, repeat
     * background). When only one word is left, each showing raises its own count.
     */
    void markAttempt(WordEntry w, IdiomRow row) {
        pendingCounts.put(w.id, minAttempts() + 1);

        int attempts = pendingCounts.get(w.id, 0);

        int color;
        int backgroundId;

        if(attempts % 2 == 0) {
            color = activity.getResources().getColor(R.color.white);
            backgroundId = R.drawable.bg_guess_repeat;
        } else {
            color = activity.getResources().getColor(R.color.black);
            backgroundId = R.drawable.bg_guess_normal;
        }

        row.setBackground(backgroundId);

        row.setCellColor(color);
    }

    /**
     * Searches forward from the word after the current one, wrapping at the end, for a pending
     * word. The loop runs count times, so it reaches the current word last. With 11 words and
     * current at index 10, it checks 0, 1, … 10. It returns null only when every word is solved.
     */
    WordEntry nextUnsolved() {
        int startIndex = words.indexOf(currentWord);
        int count = words.size();

        for(int i = 0; i < count; ++i) {
            ++startIndex;
            startIndex %= count;
            WordEntry w = words.get(startIndex);

            if (w.status == 0) {
                return w;
            }
        }

        if(currentWord.status == 0) {
            return currentWord;
        }

        return null;
    }

    /**
     * Does nothing when no word is pending. A solved word leaves upward while the next slides in
     * with the longer animation; a skip or swipe uses the side slide. Animations are loaded on
     * first use and kept in the fields.
     */
    void showNextWord(boolean solved) {
        WordEntry nextWord = nextUnsolved();

        if(nextWord == null) {
            return;
        }

        currentWord = nextWord;

        // showNext moves to the animator's next child. That child is the row just filled when the
        // animator has two rows.
        IdiomRow row = hiddenRow();
        row.bind(currentWord);
        markAttempt(currentWord, row);

        Animation outAnim, inAnim;

        if (solved) {
            if (slideUpOut == null) {
                slideUpOut = AnimationUtils.loadAnimation(activity, R.anim.slide_up_out);
            }

            if (slideRightInLong == null) {
                slideRightInLong = AnimationUtils.loadAnimation(activity, R.anim.slide_right_in_long);
            }

            outAnim = slideUpOut;
            inAnim = slideRightInLong;
        } else {
            if (slideLeftOut == null) {
                slideLeftOut = AnimationUtils.loadAnimation(activity, R.anim.slide_left_out);
            }

            if (slideRightIn == null) {
                slideRightIn = AnimationUtils.loadAnimation(activity, R.anim.slide_right_in);
            }

            outAnim = slideLeftOut;
            inAnim = slideRightIn;
        }

        idiomFlipper.setOutAnimation(outAnim);
        idiomFlipper.setInAnimation(inAnim);

        idiomFlipper.showNext();
    }

    /**
     * Mirror of nextUnsolved: steps backward, wrapping from index 0 to the last word.
     */
    WordEntry previousUnsolved() {
        int startIndex = words.indexOf(currentWord);
        int count = words.size();

        for(int i = 0; i < count; ++i) {
            --startIndex;

            if(startIndex < 0) {
                startIndex = count -1;
            }

            WordEntry w = words.get(startIndex);

            if (w.status == 0) {
                return w;
            }
        }

        if(currentWord.status == 0) {
            return currentWord;
        }

        return null;
    }

    /**
     * Flips with showNext as well; only the reversed animations make the word appear to come from
     * the left.
     */
    void showPrevWord() {
        WordEntry prevWord = previousUnsolved();

        if(prevWord == null) {
            return;
        }

        currentWord = prevWord;

        IdiomRow row = hiddenRow();
        row.bind(currentWord);
        markAttempt(currentWord, row);

        if(slideLeftIn == null) {
            slideLeftIn = AnimationUtils.loadAnimation(activity, R.anim.slide_left_in);
        }

        if(slideRightOut == null) {
            slideRightOut = AnimationUtils.loadAnimation(activity, R.anim.slide_right_out);
        }

        idiomFlipper.setInAnimation(slideLeftIn);
        idiomFlipper.setOutAnimation(slideRightOut);

        idiomFlipper.showNext();
    }

    /**
     * Each message counts a second and reposts message 2 only while timerRunning is set. Clearing
     * that flag in syncTimer, together with removing the queued message, ends the chain.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(timerRunning) {
                updateTimer(SystemClock.elapsedRealtime());
                onTick();
                sendMessageDelayed(Message.obtain(this, 2), 1000);
            }
        }
    };

    /**
     * One syllable position: a pinyin line above a single character, each text view drawn on a
     * software layer.
     */
    private class WordCell {
        TextView pinyinView;
        TextView hanziView;

        WordCell(View rv) {
            pinyinView = (TextView)rv.findViewById(R.id.tv_pinyin);
            pinyinView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            hanziView =  (TextView)rv.findViewById(R.id.tv_hanzi);
            hanziView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        void setColor(int color) {
            pinyinView.setTextColor(color);
            hanziView.setTextColor(color);
        }

        void setWord(String pinyin, char hanzi) {
            pinyinView.setText(pinyin);
            hanziView.setText(String.valueOf(hanzi));
        }
    }

    /**
     * Wraps one animator child: its first child is the background view, and four cells come from
     * item_1 to item_4.
     */
    private class IdiomRow {
        View root;
        View background;
        ArrayList<WordCell> cells;

        IdiomRow(View rv) {
            root = rv;

            ViewGroup vg = (ViewGroup)rv;

            background = vg.getChildAt(0);

            cells = new ArrayList<>(5);
            cells.add(new WordCell(rv.findViewById(R.id.item_1)));
            cells.add(new WordCell(rv.findViewById(R.id.item_2)));
            cells.add(new WordCell(rv.findViewById(R.id.item_3)));
            cells.add(new WordCell(rv.findViewById(R.id.item_4)));
        }

        void setBackground(int resId) {
            background.setBackgroundResource(resId);
        }

        /**
         * Capitalises each syllable whose first character is a lowercase ASCII letter (97 to 122
         * are 'a' to 'z'), so "yi ma dang xian" becomes "Yi Ma Dang Xian". It then fills one cell
         * per character, up to the number of cells. Syllables that start with any other character
         * are left unchanged.
         */
        void bind(WordEntry word) {
            String[] pinyin = word.pinyin.split(" ");

            for (int i = 0; i < pinyin.length; ++i) {

                if (!TextUtils.isEmpty(pinyin[i])) {
                    char firstChar = pinyin[i].charAt(0);

                    if (firstChar >= 97 && firstChar <= 122) {
                        pinyin[i] = pinyin[i].substring(0, 1).toUpperCase(Locale.getDefault()) +
                            pinyin[i].substring(1);
                    }
                }
            }

            String hanzi = word.hanzi;
            int hanziLen = hanzi.length();

            if (hanziLen > cells.size()){
                hanziLen = cells.size();
            }

            for (int i = 0; i < hanziLen; ++i) {
                cells.get(i).setWord(pinyin[i], hanzi.charAt(i));
            }
        }

        void setCellColor(int color) {
            for(WordCell c : cells) {
                c.setColor(color);
            }
        }
    }
}

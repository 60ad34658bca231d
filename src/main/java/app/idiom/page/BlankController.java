/*
 * Drives the screens of the fill-in-the-blank game inside one ViewAnimator. The controller creates
 * eight page objects, each given a stub id and an inflated-layout id. It switches between them by
 * storing the target in currentPage, setting in and out animations, then displaying the child at
 * that page's index. Pages call back into the package-private show methods to move the flow
 * forward, and activity results and confirm requests go to whichever page is current. Static
 * helpers pick which idiom to play, format a puzzle preview, number topics and advance the daily
 * idiom through the shared progress object from App.
 */
package app.idiom.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ViewAnimator;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

import java.util.List;

import app.idiom.data.IdiomProgress;
import app.idiom.data.IdiomUtils;
import app.idiom.util.CommonUtils;
import app.idiom.util.PrefsUtils;

public class BlankController {

    Activity activity;
    ViewAnimator pageFlipper;

    /**
     * Incremented by the play page each time a finished round scores 100 or more.
     */
    int roundCount;
    /**
     * The page that receives onResult and pauseCurrent; it is null until the first show call, and
     * until then both calls do nothing.
     */
    PageBase currentPage;
    CountdownPage countdownPage;
    BlankPlayPage playPage;
    ResultPage mistakePage;
    ScorePage resultPage;
    ReviewPage listPage;
    PreviewPage nextPage;
    TopicPage topicPage;
    StartPage introPage;
    /**
     * Set to true by showResultList; nothing in this class sets it back.
     */
    boolean resultShown;
    /**
     * Read by the play page when loading an idiom to decide whether its review label is visible.
     */
    boolean started;


    /**
     * The activity's layout must already be set so that the lookup finds va_blank_play; each page
     * receives this controller and its own stub and layout id pair.
     */
    public BlankController(Activity activity) {
        this.activity = activity;
        this.pageFlipper = (ViewAnimator) activity.findViewById(R.id.va_blank_play);
        this.countdownPage = new CountdownPage(this, R.id.stub_blank_countdown, R.id.layout_blank_countdown);

        this.playPage = new BlankPlayPage(this, R.id.stub_blank_play, R.id.layout_blank_play);

        this.mistakePage = new ResultPage(this, R.id.stub_blank_mistake, R.id.layout_blank_mistake);

        this.resultPage = new ScorePage(this, R.id.stub_blank_result, R.id.layout_blank_result);

        this.listPage=new ReviewPage(this, R.id.stub_blank_list, R.id.layout_blank_list);

        this.nextPage = new PreviewPage(this, R.id.stub_blank_next, R.id.layout_blank_next);

        this.topicPage = new TopicPage(this, R.id.stub_blank_topic, R.id.layout_blank_topic);

        this.introPage=new StartPage(this, R.id.stub_blank_intro, R.id.layout_blank_intro);

        this.resultShown = false;

        this.started = false;
        this.roundCount = 0;
    }


    /**
     * Returns index unchanged when it is positive and names an existing puzzle. Otherwise it falls
     * back to the progress cursor: the current index is kept if it has a puzzle and an entry below
     * 100 percent, and is otherwise replaced by nextIndex. When nextIndex returns the same index,
     * play wraps to firstIndex. For example, index 0 with current 7 at 100 percent and
     * nextIndex(7) == 7 yields firstIndex().
     */
    public static final int pickIdiomIndex(Context context, int index) {
        IdiomUtils puzzles = App.getInstance().idioms();
        IdiomProgress progress = App.getInstance().progress();
        if ((index <= 0 || puzzles.getPuzzle(index) == null)) {
            int i = progress.currentIndex();
            IdiomProgress.Entry entry = progress.entry(i);
            if (entry == null || entry.getPercent() >= 100 || puzzles.getPuzzle(i) == null) {
                int next = progress.nextIndex(i);
                return next == i ? progress.firstIndex() : next;
            } else {
                return i;
            }
        } else {
            return index;
        }
    }

    /**
     * Renders each word with the character at its blank position replaced by the blank marker, and
     * joins the words with the separator. When there are more than maxCount words, only the first
     * maxCount-1 and the last are kept, with an ellipsis after the kept run. For 6 words and
     * maxCount 4, words 0, 1 and 2 are written, the ellipsis follows word 2, then word 5 comes, so
     * four words appear. A null puzzle gives an empty string.
     */
    public static final CharSequence buildPuzzleText(Context context, IdiomUtils.IdiomPuzzle puzzle, int maxCount) {
        if (puzzle == null) {
            return "";
        } else {
            String blankText = context.getString(R.string.hwfill_blank_c);
            String separator = context.getString(R.string.hwfill_blank_s);
            String ellipsis = context.getString(R.string.ellipse);
            StringBuilder builder = new StringBuilder();
            int count = puzzle.length();
            if (count <= maxCount) {
                for (int i = 0; i < count; i = i + 1) {
                    String word = puzzle.getWord(i);
                    String text = IdiomUtils.normalize(word);
                    int blankPos = IdiomUtils.blankIndex(word);
                    builder.append(text.substring(0, blankPos));
                    builder.append(blankText);
                    builder.append(text.substring(blankPos + 1));
                    builder.append(separator);
                }
            } else {
                for (int i = 0; i < count; i = i + 1) {
                    // With maxCount 1, only the last word is written and no ellipsis is added,
                    // because i never equals -1.
                    if (i < maxCount - 1 || i == count - 1) {
                        String word = puzzle.getWord(i);
                        String text = IdiomUtils.normalize(word);
                        int blankPos = IdiomUtils.blankIndex(word);
                        builder.append(text.substring(0, blankPos));
                        builder.append(blankText);
                        builder.append(text.substring(blankPos + 1));
                        builder.append(separator);
                        if (i == maxCount - 2) {
                            builder.append(ellipsis);
                            builder.append(separator);
                        }
                    }
                }
            }
            // Drops the final character, which ends the separator left after the last word; an
            // empty builder (no words) is returned as it is.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
            return builder;
        }
    }

    // advances the daily idiom at most once per day
    public static void recordDailyPlay(Context context) {
        // A current time not after the saved one stops here, so the day is never advanced against
        // a timestamp that lies ahead of the clock.
        long lastTime = PrefsUtils.getLastPlayTime(context);
        if (System.currentTimeMillis() <= lastTime) {
            return;
        }
        // A saved time of 0 counts as never played, so the same-day check only applies once a play
        // has been stored.
        if (lastTime > 0 && CommonUtils.isSameDay(lastTime)) {
            return;
        }
        IdiomProgress progress = App.getInstance().progress();
        // When there is no further puzzle, progress and the saved time stay untouched, so a later
        // call tries again.
        IdiomUtils.IdiomPuzzle next = App.getInstance().idioms().nextPuzzle(progress);
        if (next == null) {
            return;
        }

        // Current and started are set before the timestamp is stored and progress is persisted;
        // the stored timestamp is what blocks a second advance on the same day.
        progress.setCurrent(next.getId());
        progress.setStarted(next.getId());
        PrefsUtils.setLastPlayTime(context, System.currentTimeMillis());
        App.getInstance().save(progress);
    }

    /**
     * Numbers topics from 1 by the idiom's position in progress, not by its id: position 4 gives
     * topic 5. An id not found in progress falls back to the last index.
     */
    public static final CharSequence topicTitle(Context context, int idiomId) {
        IdiomProgress progress = App.getInstance().progress();
        int i = progress.indexOf(idiomId);
        if (i < 0) {
            i = progress.lastIndex();
        }
        idiomId = i + 1;
        return context.getString(R.string.topic_name_fmt, idiomId);
    }

    /**
     * Looks for the stub first and then for the layout it inflates into, so the same child is
     * found before and after inflation; returns -1 when neither is in the flipper.
     */
    int findChildIndex(int stubId, int layoutId) {
        View v = pageFlipper.findViewById(stubId);
        if (v == null) {
            v = pageFlipper.findViewById(layoutId);
        }
        return (v != null) ? pageFlipper.indexOfChild(v) : -1;
    }

    /**
     * Brings the play page back without reloading an idiom, sliding the previous page down and
     * out.
     */
    void showPlay() {
        currentPage = playPage;
        pageFlipper.setInAnimation(activity, R.anim.activity_standby);
        pageFlipper.setOutAnimation(activity, R.anim.activity_push_down_out);
        pageFlipper.setDisplayedChild(currentPage.index);
    }


    /**
     * Calls hideAll first, so every page except intro and review is stopped before the countdown
     * starts.
     */
    void showCountdown(int idiomId) {
        hideAll();
        countdownPage.startCountdown(idiomId);
        currentPage = countdownPage;
        pageFlipper.setInAnimation(activity, R.anim.activity_standby);
        pageFlipper.setOutAnimation(activity, R.anim.activity_push_down_out);
        pageFlipper.setDisplayedChild(currentPage.index);
    }

    void showList(int idiomId, List<Blank> items) {
        listPage.showList(idiomId,items);
        currentPage = listPage;
        pageFlipper.setInAnimation(activity, R.anim.activity_push_up_in);
        pageFlipper.setOutAnimation(activity, R.anim.activity_standby);
        pageFlipper.setDisplayedChild(currentPage.index);
    }


    void showMistake(int idiomId, List<Blank> items, int countCorrect, int lastItemCorrect) {
       mistakePage.show(idiomId, items, countCorrect, lastItemCorrect);
        currentPage = mistakePage;
        pageFlipper.setInAnimation(activity, R.anim.activity_fade_in);
        pageFlipper.setOutAnimation(activity, R.anim.activity_standby);
        pageFlipper.setDisplayedChild(currentPage.index);
    }


    /**
     * Forwards an activity result to whichever page is showing; results that arrive before any
     * page is shown are dropped.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (currentPage != null)
            currentPage.onResult(requestCode, resultCode, data);
    }

    void showResult() {
        currentPage = resultPage;
        pageFlipper.setInAnimation(activity, R.anim.activity_standby);
        pageFlipper.setOutAnimation(activity, R.anim.activity_push_down_out);
        pageFlipper.setDisplayedChild(currentPage.index);
    }

    /**
     * Passes mode 2 to the intro page; showNextRound passes 1 for the same page.
     */
    void showIntro(int idiomId) {
        introPage.show(idiomId, 2);
        currentPage = introPage;
        pageFlipper.setInAnimation(activity, R.anim.activity_push_up_in);
        pageFlipper.setOutAnimation(activity, R.anim.activity_standby);
        pageFlipper.setDisplayedChild(currentPage.index);
    }


    /**
     * Used both for a fully correct round and when the player gives up early; it marks resultShown
     * before filling the score page.
     */
    void showResultList(int idiomId, List<Blank> items, int countCorrect, int lastItemCorrect) {
        resultShown = true;
        resultPage.show(idiomId, items, countCorrect, lastItemCorrect);
        currentPage = resultPage;
        pageFlipper.setInAnimation(activity, R.anim.activity_fade_in);
        pageFlipper.setOutAnimation(activity, R.anim.activity_standby);
        pageFlipper.setDisplayedChild(currentPage.index);
    }

    /**
     * Asks the current page to confirm; on the play page this opens the menu while the menu is
     * enabled.
     */
    public void pauseCurrent() {
        if (currentPage != null)
            currentPage.onConfirm();
    }

    /**
     * Switches with no animation, so the board appears at once; the null animations stay set until
     * another show call replaces them.
     */
    void showPlayPage(int idiomId) {
        playPage.loadIdiom(idiomId);
        currentPage = playPage;
        pageFlipper.setInAnimation(null);
        pageFlipper.setOutAnimation(null);
        pageFlipper.setDisplayedChild(currentPage.index);

    }

    void showNext(int idiomId, int topic) {
        nextPage.show(idiomId, topic);
        currentPage = nextPage;
        pageFlipper.setInAnimation(activity, R.anim.activity_standby);
        pageFlipper.setOutAnimation(activity, R.anim.activity_push_down_out);
        pageFlipper.setDisplayedChild(currentPage.index);
    }

    /**
     * Stops six of the eight pages; the intro and review pages are not stopped here.
     */
    void hideAll() {
        playPage.stop();
        resultPage.stop();
        topicPage.stop();
        nextPage.stop();
        mistakePage.stop();
        countdownPage.stop();
    }

    void showTopic(int idiomId) {
        topicPage.show(idiomId);
        currentPage = topicPage;
        pageFlipper.setInAnimation(activity, R.anim.activity_push_up_in);
        pageFlipper.setOutAnimation(activity, R.anim.activity_standby);
        pageFlipper.setDisplayedChild(currentPage.index);

    }

    /**
     * Shows the topic page for id -1 and leaves the animations as the previous show call set them.
     */
    public void showTopicPage() {
        topicPage.show(-1);
        currentPage = topicPage;
        pageFlipper.setDisplayedChild(currentPage.index);
    }

    /**
     * The pending flag is cleared on first read, so a new unlock shows the intro only once.
     * Premium users and fresh unlocks see the intro in mode 1; everyone else gets the countdown.
     * Animations are not changed here, so the last ones set apply.
     */
    public void showNextRound(int idiomId) {
        hideAll();
        boolean newUnlocked = (PrefsUtils.getPendingFlag(activity) != 0);
        if (newUnlocked) {
            PrefsUtils.setPendingFlag(activity, 0);
        }
        if (App.isPremium() || newUnlocked) {
            introPage.show(idiomId, 1);
            currentPage = introPage;
        } else {
            countdownPage.startCountdown(idiomId);
            currentPage = countdownPage;
        }
        pageFlipper.setDisplayedChild(currentPage.index);
    }

    /**
     * The transition is applied right after finish so that it replaces the default exit animation;
     * away slides the screen up and out, otherwise down and out.
     */
    void closeActivity(boolean away) {
        activity.finish();
        if (away) {
            activity.overridePendingTransition(R.anim.activity_standby, R.anim.activity_push_up_out);
        } else {
            activity.overridePendingTransition(R.anim.activity_standby, R.anim.activity_push_down_out);
        }
    }

    /**
     * The first call inflates the stub, which replaces it in the hierarchy. Later calls find the
     * inflated layout by its id. A view found under stubId must be a ViewStub.
     */
    View inflateOrFind(int stubId, int layoutId) {
        View root = pageFlipper.findViewById(stubId);
        if (root != null) {
            ViewStub stub = (ViewStub) root;
            root = stub.inflate();
        } else {
            root = pageFlipper.findViewById(layoutId);
        }
        return root;
    }
}

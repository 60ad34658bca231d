/*
 * Drives a guessing game inside one ViewAnimator. Countdown, play, result and intro stages are
 * each built from a stub id and a layout id. The manager records the stage on display in current
 * and flips the animator to that stage's index, with animations chosen per transition. Stages call
 * back into it to move the game along (countdown to play, play to intro or result, intro back to
 * countdown or play). Activity lifecycle events, activity results and the action key are forwarded
 * only to current; startGame picks the first stage and exit closes the activity.
 */
package com.gardetec.dict.guessplay;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ViewAnimator;

import app.ui.data.model.WordBank.WordEntry;
import app.ui.data.prefs.ConfigStore;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

import java.util.List;

public class GuessPlayManager {
    Activity activity;
    ViewAnimator stageFlipper;

    GuessPlayFragment resultStage;
    PlayStage playStage;
    CountdownStage countdownStage;
    IntroStage introStage;

    GuessStage current;

    public GuessPlayManager(Activity activity) {
        this.activity = activity;
        stageFlipper =  (ViewAnimator) activity.findViewById(R.id.va_play);

        countdownStage = new CountdownStage(this, R.id.stub_countdown, R.id.layout_countdown);
        playStage = new PlayStage(this, R.id.stub_play, R.id.layout_play);
        resultStage = new GuessPlayFragment(this, R.id.stub_result, R.id.layout_result);
        introStage = new IntroStage(this, R.id.stub_intro, R.id.layout_intro);
    }

    /**
     * Finds a stage's child position whether its ViewStub is still in place (found by stub id) or
     * has already been replaced by the inflated layout (found by layout id). Returns -1 when
     * neither id is found.
     */
    int indexOfStage(int stubId, int layoutId) {
        View v = stageFlipper.findViewById(stubId);

        if(v == null) {
            v = stageFlipper.findViewById(layoutId);
        }

        return v != null ? stageFlipper.indexOfChild(v) : -1;
    }

    /**
     * Only play, result and countdown are reset; the intro stage keeps whatever setup last gave
     * it.
     */
    void resetStages() {
        playStage.reset();
        resultStage.reset();
        countdownStage.reset();
    }

    /**
     * Reached from the intro in mode 1. It resets the other stages first, so a new countdown never
     * shows leftover play or result state.
     */
    void showCountdown(int puzzleId) {
        resetStages();

        countdownStage.startCountdown(puzzleId);

        current = countdownStage;

        stageFlipper.setInAnimation(activity, R.anim.activity_standby);
        stageFlipper.setOutAnimation(activity, R.anim.activity_push_down_out);
        stageFlipper.setDisplayedChild(current.index);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Called when the countdown reaches zero. Clearing both animations makes play replace the
     * countdown with no transition.
     */
    void showPlayAt(int puzzleId) {
        playStage.start(puzzleId);

        current = playStage;
        stageFlipper.setInAnimation(null);
        stageFlipper.setOutAnimation(null);
        stageFlipper.setDisplayedChild(current.index);
    }

    /**
     * Mode 2 opens the intro as a help screen during a round, so its button returns through
     * showPlay rather than starting a new countdown.
     */
    void showIntro(int puzzleId) {
        introStage.setup(puzzleId, 2);
        current = introStage;

        stageFlipper.setInAnimation(activity, R.anim.activity_push_up_in);
        stageFlipper.setOutAnimation(activity, R.anim.activity_standby);
        stageFlipper.setDisplayedChild(current.index);
    }

    /**
     * Uses resume rather than start, so the word list, attempt counts and elapsed time survive the
     * trip to the help screen.
     */
    void showPlay() {
        playStage.resume();
        current = playStage;

        stageFlipper.setInAnimation(activity, R.anim.activity_standby);
        stageFlipper.setOutAnimation(activity, R.anim.activity_push_down_out);
        stageFlipper.setDisplayedChild(current.index);
    }


    /**
     * timeUsed receives PlayStage's elapsed seconds on a win and -1 otherwise.
     */
    void showResult(int puzzleId, int timeUsed, List<WordEntry> keyWords) {
        resultStage.showQuestion(puzzleId, timeUsed, keyWords);

        current = resultStage;

        stageFlipper.setInAnimation(activity, R.anim.activity_fade_in);
        stageFlipper.setOutAnimation(activity, R.anim.activity_standby);
        stageFlipper.setDisplayedChild(current.index);
    }

    /**
     * pushUp picks the exit animation: true slides the activity up, false slides it down.
     */
    void exit(boolean pushUp) {
        activity.finish();

        int exitAnim = pushUp ? R.anim.activity_push_up_out : R.anim.activity_push_down_out;
        activity.overridePendingTransition(R.anim.activity_standby, exitAnim);
    }

    /**
     * The first call for a stage inflates its ViewStub, which replaces the stub in the hierarchy.
     * Later calls no longer find the stub id and return the inflated layout by its layout id.
     */
    View inflateStage(int stubId, int layoutId) {
        View v = stageFlipper.findViewById(stubId);
        v = (v != null) ? ((ViewStub)v).inflate() : stageFlipper.findViewById(layoutId);

        return v;
    }

    public void onAction() {
        if(current != null) {
            current.onAction();
        }
    }

    public void onResume() {
        if(current != null) {
            current.onResume();
        }
    }

    public void onPause() {
        if(current != null) {
            current.onPause();
        }
    }

    public void startGame(int puzzleId) {
        resetStages();

        // A nonzero stored pending flag is cleared as it is read, so it causes the intro only
        // once. On a phone with flag 1, the flag becomes 0 and the intro opens in mode 1, whose
        // button then leads to the countdown.
        int pendingFlag = ConfigStore.getPendingFlag(activity);

        boolean hasPendingGame = (pendingFlag != 0);

        if (hasPendingGame) {
            ConfigStore.setPendingFlag(activity, 0);
        }

        // Tablets always get the intro first; phones get it only when the flag was set.
        boolean showIntro = App.isTablet() ? true : hasPendingGame;

        if(showIntro) {
            introStage.setup(puzzleId, 1);
            current = introStage;
        } else {
            countdownStage.startCountdown(puzzleId);
            current = countdownStage;
        }

        // No animations are set here, so whatever the animator currently holds applies to this
        // first flip.
        stageFlipper.setDisplayedChild(current.index);
    }

    public void onDestroy() {
        if(current != null) {
            current.onDestroy();
        }
    }
}

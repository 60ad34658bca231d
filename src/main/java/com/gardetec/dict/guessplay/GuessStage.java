package com.gardetec.dict.guessplay;

import android.content.Intent;
import android.view.View;

/**
 * A stage of the guess game: a ViewStub in the manager's ViewAnimator, inflated the first time the
 * stage needs its views.
 */
abstract class GuessStage {

    final GuessPlayManager manager;
    final int stubId;
    final int layoutId;
    /** The stage's child position in va_play. */
    final int index;
    /** The stage's inflated root. */
    View rootView;

    GuessStage(GuessPlayManager manager, int stubId, int layoutId) {
        this.manager = manager;
        this.stubId = stubId;
        this.layoutId = layoutId;
        this.index = manager.indexOfStage(stubId, layoutId);
    }

    void initViews() {
        rootView = manager.inflateStage(stubId, layoutId);
    }

    /** Back on this stage; the result stage ends the game as its end button does. */
    void onAction() {
        manager.exit(true);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    void onResume() {
    }

    void onPause() {
    }

    void onDestroy() {
    }

    void reset() {
    }

    void reload() {
    }
}

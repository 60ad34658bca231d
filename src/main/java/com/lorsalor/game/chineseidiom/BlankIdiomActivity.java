/*
 * Opens the fill-in-the-blank game with an idiom id in the intent, or -1. onCreate records the
 * day's play, then has the BlankController show that idiom's round when the id is positive, or the
 * topic page otherwise. Back presses and the results of started screens go to the controller.
 */
package com.lorsalor.game.chineseidiom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydjs.cycda.R;

import app.idiom.page.BlankController;

/**
 * The fill-in-the-blank game: opens the day's new puzzle, then plays the puzzle given, or lists
 * the topics when none is given.
 */
public class BlankIdiomActivity extends BaseActivity {

    BlankController controller;

    public static void start(Activity activity) {
        // -1 asks for the topic page.
        start(activity, -1);
    }

    public static void start(Activity activity, int id) {
        activity.startActivity(new Intent(activity, BlankIdiomActivity.class).putExtra("idiom_id", id));
        activity.overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_standby);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank_idiom);
        BlankController.recordDailyPlay(this);
        controller = new BlankController(this);
        int id = getIntent().getIntExtra("idiom_id", -1);
        // Zero and negative ids both lead to the topic page.
        if (id > 0)
            controller.showNextRound(id);
        else
            controller.showTopicPage();
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here; the controller decides what it does.
        controller.pauseCurrent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onResult(requestCode, resultCode, data);
    }
}

package com.telbenex.sdk.advert;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.prirerix.dict.SplashActivity;

/**
 * The privacy notice's "agree": the app goes on to its start screen.
 */
public class PopAgreeListener implements View.OnClickListener {

    private final Activity activity;

    public PopAgreeListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
        activity.finish();
    }
}

/*
 * Click handler that finishes the given activity and starts nothing else.
 */
package com.telbenex.sdk.advert;

import android.app.Activity;
import android.view.View;

/**
 * The privacy notice's "reject": the app closes.
 */
public class PopRejectListener implements View.OnClickListener {

    private final Activity activity;

    public PopRejectListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

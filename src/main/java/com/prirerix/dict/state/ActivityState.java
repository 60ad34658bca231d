package com.prirerix.dict.state;

import android.app.Activity;

/**
 * Whether an activity can still be worked with.
 */
public class ActivityState {

    /** False when the activity is missing, finishing or destroyed. */
    public static boolean isReady(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}

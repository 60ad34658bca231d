/*
 * Shows the soft keyboard for a view after giving it focus, and hides it through the window token
 * of a view, either one passed in or the activity's focused one. Both hide paths end in
 * hideSoftInput.
 */
package base.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    public static void show(Activity activity, View view) {
        // Focus comes first, because the input method serves the focused view and showSoftInput on
        // a view without focus may do nothing.
        view.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The activity is not used; the view's own context reaches the input method.
     */
    public static void hide(Activity activity, View view) {
        hideSoftInput(view);
    }

    public static void hideSoftInput(View view) {
        ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Hides the keyboard of the activity's focused view, if any. */
    public static void hide(Activity activity) {
        // With no focused view there is no window token to hide from, so nothing is done.
        View view = activity.getCurrentFocus();
        if (view != null)
            hideSoftInput(view);
    }
}

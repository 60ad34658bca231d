package me.everything.android.ui.overscroll;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the over-scroll decor library (its published builds need AndroidX, not the
 * support library here). A list set up with it follows a drag past its first or last row by a
 * third of the finger's way, and springs back when let go.
 */
public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;

    public static void setUpOverScroll(RecyclerView list, final int orientation) {
        list.setOnTouchListener(new View.OnTouchListener() {
            float start = Float.NaN;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                boolean vertical = orientation == ORIENTATION_VERTICAL;
                float position = vertical ? event.getRawY() : event.getRawX();
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_MOVE) {
                    if (Float.isNaN(start))
                        start = position;
                    float delta = position - start;
                    boolean atStart = vertical ? !view.canScrollVertically(-1) : !view.canScrollHorizontally(-1);
                    boolean atEnd = vertical ? !view.canScrollVertically(1) : !view.canScrollHorizontally(1);
                    if ((delta > 0 && atStart) || (delta < 0 && atEnd)) {
                        if (vertical)
                            view.setTranslationY(delta / 3);
                        else
                            view.setTranslationX(delta / 3);
                        return true;
                    }
                    start = position;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    start = Float.NaN;
                    view.animate().translationX(0).translationY(0).setDuration(200).start();
                }
                return false;
            }
        });
    }
}

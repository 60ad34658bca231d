package app.idiom.page;

import android.content.Intent;
import android.view.View;

/**
 * A page of the fill-in-the-blank game: a ViewStub in the controller's ViewAnimator, inflated the
 * first time the page binds its views.
 */
abstract class PageBase {

    final BlankController controller;
    final int stubId;
    final int layoutId;
    /** The page's child position in the ViewAnimator. */
    final int index;
    /** The page's inflated root. */
    View rootView;

    PageBase(BlankController controller, int stubId, int layoutId) {
        this.controller = controller;
        this.stubId = stubId;
        this.layoutId = layoutId;
        this.index = controller.findChildIndex(stubId, layoutId);
    }

    void bindViews() {
        rootView = controller.inflateOrFind(stubId, layoutId);
    }

    /** The page's main action, also what back does on it. */
    abstract void onConfirm();

    void onResult(int requestCode, int resultCode, Intent data) {
    }

    void stop() {
    }
}

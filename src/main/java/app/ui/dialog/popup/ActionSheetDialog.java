/*
 * A bottom action sheet with one action button and a cancel button, whose inner panel slides up
 * when shown and slides down before the window closes. show() and dismiss() post ShowRunnable and
 * HideRunnable to a main-looper Handler, and the end of HideRunnable's animation calls
 * dismissNow(), which does the real Dialog dismissal. The action button reports BUTTON_POSITIVE to
 * the listener set by setDeleteAction, then closes either at once or with the slide, depending on
 * dismissImmediately. The cancel button, root-view taps and the menu key all take the animated
 * path, and the shared slide field is replaced on each show or hide.
 */
package app.ui.dialog.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydjs.cycda.R;

public class ActionSheetDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView deleteButton;
    private View cancelButton;
    private View rootView;
    private View actionSheetView;
    private DialogInterface.OnClickListener clickListener;
    private TranslateAnimation slideAnimation;
    private Handler handler;
    /**
     * When true, the action button skips the slide-out and closes the window directly. Only the
     * two-argument create sets it.
     */
    boolean dismissImmediately;


    protected ActionSheetDialog(Context context, boolean cancelable) {
        super(context, R.style.MenuDialogStyle);
        this.context = context;
        this.dismissImmediately = false;
        // Bound to the main looper so the posted show and hide steps run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.dialog_delete, null);
        super.setContentView(rootView);

        actionSheetView = (LinearLayout) rootView.findViewById(R.id.action_sheet_actionView);

        // Taps on the root view that no child consumes close the sheet with the slide.
        rootView.setOnClickListener(new DismissClickListener(this));

        deleteButton = (TextView) rootView.findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        cancelButton = rootView.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
    }

    public static ActionSheetDialog create(Context context) {
        ActionSheetDialog retVal = new ActionSheetDialog(context, true);
        retVal.getWindow().setWindowAnimations(R.style.MenuDialogAnimation);
        return retVal;
    }

    public static ActionSheetDialog create(Context context, boolean dismissImmediately) {
        ActionSheetDialog retVal = new ActionSheetDialog(context, false);
        retVal.dismissImmediately = dismissImmediately;
        retVal.getWindow().setWindowAnimations(R.style.MenuDialogAnimation);
        return retVal;
    }

    /**
     * Closes the window with no animation and swallows any exception from Dialog.dismiss. The end
     * of the hide animation lands here.
     */
    public void dismissNow() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setDeleteAction(CharSequence hint, DialogInterface.OnClickListener clickListener) {
        deleteButton.setText(hint);
        this.clickListener = clickListener;
    }

    @Override
    public void dismiss() {
        // Slides the sheet out first; the dialog itself is closed when the animation ends
        handler.postDelayed(new HideRunnable(this), 0);
    }

    @Override
    public void onClick(View v) {
        if (v == deleteButton) {
            if (clickListener != null) {
                clickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
            }
            // With dismissImmediately true, the listener runs and the window closes in the same
            // click. Otherwise the panel slides out for 200 ms first.
            if(dismissImmediately)
                super.dismiss();
            else
                dismiss();
        }else{
            dismiss();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu key is consumed to close the sheet.
        try {
            dismiss();
            return true;
        } catch (Exception e) {
            return super.onPrepareOptionsMenu(menu);
        }

    }

    @Override
    public void show() {
        super.show();

        // Posted rather than run inline, so the panel height is read on a later main-thread turn
        // than show() itself.
        handler.postDelayed(new ShowRunnable(this), 0);
    }

    public class ShowRunnable implements Runnable {
        public ShowRunnable(Dialog dialog) {

        }

        @Override
        public void run() {
            // Starts the panel one full height below its place and moves it to 0 over 300 ms,
            // slowing as it arrives.
            slideAnimation = new TranslateAnimation(0, 0, actionSheetView.getHeight(), 0);
            slideAnimation.setFillEnabled(true);
            slideAnimation.setInterpolator(AnimationUtils.loadInterpolator(context,
                    android.R.anim.decelerate_interpolator));
            slideAnimation.setDuration(300);
            actionSheetView.startAnimation(slideAnimation);
        }

    }

    public class HideRunnable implements Runnable {
        public HideRunnable(ActionSheetDialog dialog) {

        }

        @Override
        public void run() {
            slideAnimation = new TranslateAnimation(0, 0, 0, actionSheetView.getHeight());
            // fillAfter holds the panel at its off-screen end position until dismissNow removes
            // the window, so it does not jump back into view.
            slideAnimation.setFillAfter(true);
            slideAnimation.setInterpolator(AnimationUtils.loadInterpolator(context,
                    android.R.anim.decelerate_interpolator));
            slideAnimation.setDuration(200);
            actionSheetView.startAnimation(slideAnimation);
            slideAnimation.setAnimationListener(new HideAnimationListener(HideRunnable.this));
        }

    }

    public class DismissClickListener implements View.OnClickListener {

        public DismissClickListener(ActionSheetDialog dialog) {
        }

        @Override
        public void onClick(View v) {
            dismiss();
        }
    }

    class HideAnimationListener implements Animation.AnimationListener {

        public HideAnimationListener(HideRunnable hideRunnable) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            try {
                dismissNow();
            } catch (Exception e) {

            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

    }

}

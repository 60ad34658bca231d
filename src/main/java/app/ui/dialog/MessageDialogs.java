/*
 * Shows a one-button message dialog built from dialog_message and returns it already on screen.
 * The two shorter overloads forward to the full one with gravity CENTER, and the first also makes
 * the dialog cancelable. The cancelable flag drives both back-key and outside-touch closing. The
 * confirm button just dismisses, and no callback is offered.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cydjs.cycda.R;

public class MessageDialogs {

    public static Dialog showMessage(final Context context, CharSequence title, CharSequence msg, CharSequence confirmHint) {
        return showMessage(context, title, msg, confirmHint, true, Gravity.CENTER);
    }

    public static Dialog showMessage(final Context context, CharSequence title, CharSequence msg, CharSequence confirmHint, boolean cancelable) {
        return showMessage(context, title, msg, confirmHint, cancelable, Gravity.CENTER);
    }

    /**
     * Title and message views are hidden when their text is null or empty, so showMessage(ctx,
     * null, "Saved", "OK") shows only the message and the button. Gravity applies only to the
     * message text.
     */
    public static Dialog showMessage(final Context context, CharSequence title, CharSequence msg, CharSequence confirmHint,
                                     boolean cancelable, int gravity) {

        final Dialog dialog = new Dialog(context, R.style.message_dialog);

        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setContentView(R.layout.dialog_message);

        TextView tv;

        tv = (TextView) dialog.findViewById(R.id.tv_title);
        if (tv != null) {
            tv.setText(title);
            if (TextUtils.isEmpty(title)) {
                tv.setVisibility(View.GONE);
            }
        }

        tv = (TextView) dialog.findViewById(R.id.tv_msg);
        if (tv != null) {
            tv.setGravity(gravity);
            tv.setText(msg);
            if (TextUtils.isEmpty(msg)) {
                tv.setVisibility(View.GONE);
            }
        }

        tv = (TextView) dialog.findViewById(R.id.tv_confirm);
        if (tv != null) {
            tv.setText(confirmHint);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
        return dialog;
    }

}

/*
 * Builds and shows a two-button confirmation dialog from the dialog_normal_confirm layout and
 * returns it already on screen. Both buttons dismiss the dialog and then call the one shared
 * listener, which tells them apart by BUTTON_NEGATIVE for cancel and BUTTON_POSITIVE for confirm.
 * Back and outside touches are turned off, so the user closes it through one of the two buttons.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydjs.cycda.R;

public class ConfirmDialogs {

    /**
     * A null listener is allowed, and the buttons then only dismiss. The message, cancel and
     * confirm lookups are null-checked, so a layout without one of those ids just skips that part.
     * An empty or null title hides the title view.
     */
    public static Dialog showConfirm(final Context context, CharSequence title, CharSequence msg, CharSequence cancelHint, CharSequence confirmHint, final DialogInterface.OnClickListener l) {

        final Dialog dialog = new Dialog(context, R.style.message_dialog);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_normal_confirm);

        TextView tv;

        tv = (TextView) dialog.findViewById(R.id.tv_title);
        if (tv != null) {
            tv.setText(title);
        }

        if (TextUtils.isEmpty(title)) {
            tv.setVisibility(View.GONE);
        }

        tv = (TextView) dialog.findViewById(R.id.tv_msg);
        if (tv != null) {
            tv.setText(msg);
        }

        tv = (TextView) dialog.findViewById(R.id.tv_cancel);
        if (tv != null) {
            tv.setText(cancelHint);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, so the listener does not
                    // need to close it.
                    dialog.dismiss();
                    if (l != null) {
                        l.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                    }
                }
            });
        }

        tv = (TextView) dialog.findViewById(R.id.tv_confirm);
        if (tv != null) {
            tv.setText(confirmHint);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (l != null) {
                        l.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        }

        dialog.show();
        return dialog;
    }

}

package base.app.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * Short dialogs with one button.
 */
public class Dialogs {

    public static void message(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    /** Shows title with an OK button that calls listener. */
    public static Dialog alert(Context context, String title, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setPositiveButton(android.R.string.ok, listener).show();
    }
}

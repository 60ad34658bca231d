/*
 * Builds a plain AlertDialog list of two items and reports a tap to the ShareListener set on it.
 * With no listener, a tap only closes the dialog.
 */
package com.prirerix.pudding.compose;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.cydjs.cycda.R;

/**
 * Asks where the avatar comes from: the camera (769) or the gallery (770).
 */
public class ComposeMenu extends AppCompatDialogFragment {

    public interface ShareListener {
        void onShareOptionSelected(ComposeMenu dialog, int action);
    }

    /**
     * A plain field, not saved with the fragment: after the dialog is recreated, it is null until
     * set again.
     */
    private ShareListener listener;

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setItems(new CharSequence[]{getString(R.string.menu_take_photo), getString(R.string.menu_pick_image)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the item's position, so item 0 gives 769 and item 1
                                // gives 770.
                                if (listener != null)
                                    listener.onShareOptionSelected(ComposeMenu.this, 769 + which);
                            }
                        })
                .create();
    }
}

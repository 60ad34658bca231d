package com.prirerix.pudding.compose;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.cydjs.cycda.R;

/**
 * A sheet that looks a text up outside the app: type 31 in the online encyclopedia, any other
 * type (11 web, 41 a writing topic) with the system's web search.
 */
public class ComposeSheetFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    public static void show(FragmentManager manager, int type, String text) {
        show(manager, type, text, true);
    }

    /** cancelOutside lets a tap outside the sheet close it. */
    public static void show(FragmentManager manager, int type, String text, boolean cancelOutside) {
        ComposeSheetFragment sheet = new ComposeSheetFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("text", text);
        args.putBoolean("cancelOutside", cancelOutside);
        sheet.setArguments(args);
        sheet.show(manager, "compose_sheet");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme());
        // The fragment's own inflater would ask for this dialog again, so the dialog's is used.
        View view = dialog.getLayoutInflater().inflate(R.layout.fragment_compose_sheet, null);
        ((TextView) view.findViewById(R.id.tv_title)).setText(getArguments().getString("text"));
        TextView action = view.findViewById(R.id.tv_action);
        action.setText(getArguments().getInt("type") == 31 ? R.string.sheet_baike : R.string.sheet_web);
        action.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(getArguments().getBoolean("cancelOutside"));
        return dialog;
    }

    @Override
    public void onClick(View v) {
        String text = getArguments().getString("text");
        Intent intent;
        if (getArguments().getInt("type") == 31) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.baike_url) + Uri.encode(text)));
        } else {
            intent = new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, text);
        }
        dismiss();
        try {
            startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            android.widget.Toast.makeText(getContext(), R.string.sheet_no_app, android.widget.Toast.LENGTH_SHORT).show();
        }
    }
}

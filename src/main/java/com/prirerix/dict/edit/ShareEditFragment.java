package com.prirerix.dict.edit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydjs.cycda.R;
import com.prirerix.dict.EditActivity;
import com.prirerix.dict.share.ShareUtils;
import com.prirerix.pudding.share.ShareSupport;

/**
 * The bar under the composition editor: shares the composition once it is written and names its
 * idiom.
 */
public class ShareEditFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_edit, container, false);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
        return view;
    }

    /** True when nothing here can be used: no app takes shared text. */
    public boolean isEmpty() {
        return !ShareSupport.isShareEnabled(getContext(), false);
    }

    /** Shares the composition, after checking that it is written and names its idiom. */
    public void showMore() {
        EditActivity activity = (EditActivity) getActivity();
        if (activity.checkEmpty() || !activity.checkValid())
            return;
        ShareUtils.share(activity, getString(R.string.share_title), activity.getIdiom().name, activity.getInputText());
    }

    @Override
    public void onClick(View v) {
        showMore();
    }
}

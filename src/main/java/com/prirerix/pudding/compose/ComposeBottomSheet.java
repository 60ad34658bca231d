package com.prirerix.pudding.compose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The format sheet under the idiom pages: a stack of panels, the first one pushed at its root.
 * Back pops a panel; at the root the sheet has nothing to go back to.
 */
public class ComposeBottomSheet extends Fragment {

    private final List<Fragment> pending = new ArrayList<>();
    private final List<String> pendingTags = new ArrayList<>();

    /** Shows page on top of the stack. */
    public void push(Fragment page, String tag) {
        if (getView() == null) {
            pending.add(page);
            pendingTags.add(tag);
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        boolean root = manager.findFragmentById(getView().getId()) == null;
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction()
                .replace(getView().getId(), page, tag);
        if (!root)
            transaction.addToBackStack(tag);
        transaction.commit();
    }

    /** Pops the top panel; false at the root. */
    public boolean handleBack() {
        FragmentManager manager = getChildFragmentManager();
        if (manager.getBackStackEntryCount() == 0)
            return false;
        manager.popBackStack();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout layout = new FrameLayout(inflater.getContext());
        layout.setId(View.generateViewId());
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        for (int i = 0; i < pending.size(); i++) {
            push(pending.get(i), pendingTags.get(i));
        }
        pending.clear();
        pendingTags.clear();
    }
}

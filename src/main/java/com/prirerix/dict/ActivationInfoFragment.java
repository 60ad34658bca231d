package com.prirerix.dict;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydjs.cycda.R;

/**
 * The promotion tab of the ad-removal screen, shown in place of the temporary activation tab
 * when FeatureFlags is on.
 */
public class ActivationInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activation_info, container, false);
    }
}

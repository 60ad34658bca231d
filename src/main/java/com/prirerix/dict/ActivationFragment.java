/*
 * Shows whether the app is activated, reading the activation expire time from Setting each time
 * the fragment resumes. Depending on that value it shows either the enter button or a
 * permanent-activation text. The views are looked up in onViewCreated, and refreshStatus runs from
 * onResume, which comes later. Tapping the button starts ActivationActivity for a result, and the
 * status is read again when the fragment resumes after it returns.
 */
package com.prirerix.dict;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.setting.Setting;

public class ActivationFragment extends Fragment implements View.OnClickListener
{
    View enterButton;
    TextView resultView;

    public ActivationFragment()
    {
    }

    void refreshStatus()
    {
        long expireTime = Setting.instance().getActivateExpireTime(getActivity());
        // Zero and every non-negative value show the enter button; only a negative time, for
        // example -1, hides the button and shows the permanent text.
        if(expireTime == 0 || expireTime >= 0)
        {
            enterButton.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);
        }
        else
        {
            enterButton.setVisibility(View.GONE);
            resultView.setVisibility(View.VISIBLE);
            String text = getString(R.string.activation_permanent);
            resultView.setText(text);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        // Request code 1001 is passed along with the true flag; the outcome is picked up by
        // refreshStatus on the next resume rather than here.
        if(v == enterButton)
            ActivationActivity.startForResult(this, 1001, true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_perm_activation, container, false);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Runs on every resume, so returning from ActivationActivity re-reads the setting.
        refreshStatus();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        enterButton = view.findViewById(R.id.btn_enter);
        enterButton.setOnClickListener(this);

        resultView = (TextView) view.findViewById(R.id.tv_result);
    }
}

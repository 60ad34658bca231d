/*
 * Shows the app's temporary activation status. An enter button opens ActivationActivity, and a
 * fixed panel shows an icon, a code image and a message. The status is read from Setting's
 * activation expire time on every resume, so returning from ActivationActivity shows the new state
 * without handling the activity result.
 */
package com.prirerix.dict;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.setting.Setting;

import base.util.time.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TempActivationFragment extends Fragment implements View.OnClickListener {
    View enterButton;
    TextView resultView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temp_activation, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enterButton = view.findViewById(R.id.btn_enter);
        enterButton.setOnClickListener(this);

        resultView = (TextView) view.findViewById(R.id.tv_result);

        setupQrCode(view);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshActivationStatus();
    }

    /**
     * The expire time has three cases. 0 shows only the enter button. A negative value shows the
     * permanent-activation text. A positive time compares the current day with the expiry day.
     */
    void refreshActivationStatus() {
        Context context = getActivity();

        long expireTime = Setting.instance().getActivateExpireTime(context);
        if (expireTime == 0) {
            enterButton.setVisibility(View.VISIBLE);
            resultView.setVisibility(View.GONE);

        } else {
            String msg;

            if (expireTime < 0) {
                enterButton.setVisibility(View.GONE);
                resultView.setVisibility(View.VISIBLE);
                msg = getString(R.string.activation_permanent);

            } else {

                long now = System.currentTimeMillis();
                // The code treats diff >= 0 from DateUtils.compareDays(now, expireTime) as still
                // active, and shows the expiry date using the activation_date_fmt pattern. A
                // negative diff shows the expired message together with the enter button.
                long diff = DateUtils.compareDays(now, expireTime);

                if (diff >= 0) {
                    enterButton.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                    SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.activation_date_fmt));
                    msg = getString(R.string.temp_activation_active_fmt, sdf.format(new Date(expireTime)));

                } else {
                    enterButton.setVisibility(View.VISIBLE);
                    resultView.setVisibility(View.VISIBLE);
                    msg = getString(R.string.temp_activation_expire_fmt);

                }
            }

            // The text is set only in the non-zero branches. When the expire time is 0, resultView
            // is hidden and keeps whatever text it had.
            resultView.setText(msg);

        }
    }

    @Override
    public void onClick(View view) {
        if (view == enterButton) {
            // Request code 1001; onActivityResult only calls super, so the refresh comes from
            // onResume.
            ActivationActivity.startForResult(this, 1001, false);

        }
    }

    /**
     * Fills the static panel inside layout_qrcode. It clears the name's compound drawables and the
     * icon's background so only the set images show.
     */
    void setupQrCode(View view) {
        View subView = view.findViewById(R.id.layout_qrcode);

        TextView nameView = (TextView) subView.findViewById(R.id.tv_name);
        ImageView iconView = (ImageView) subView.findViewById(R.id.iv_icon);
        ImageView codeView = (ImageView) subView.findViewById(R.id.iv_code);
        TextView msgView = (TextView) subView.findViewById(R.id.tv_msg);

        nameView.setText(R.string.temp_activation_name);
        nameView.setCompoundDrawables(null, null, null, null);
        iconView.setImageResource(R.drawable.ic_ad_app);
        iconView.setBackground(null);

        codeView.setImageResource(R.drawable.ic_gzh);
        msgView.setText(R.string.temp_activation_msg);
    }

}

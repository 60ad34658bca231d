/*
 * Shows the running version name in its text line. It hands both buttons to one onClick: the blog
 * button opens the contact page in a SimpleFragmentActivity, and the other opens the app with
 * package com.tencent.mm through SettingActivity.openApp.
 */
package com.prirerix.pudding;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.SettingActivity;
import com.prirerix.dict.ContactFragment;
import com.prirerix.dict.SimpleFragmentActivity;

import base.app.utils.AppUtils;
import butterknife.ButterKnife;

/**
 * The help page: the app's version and where to follow it.
 */
public class HelpActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar mToolbar;
    TextView mBlogBtn;
    TextView mVersionBtn;
    View mWeiXinBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation arrow works as the back key and closes the page.
                onBackPressed();
            }
        });
        mVersionBtn.setText(getString(R.string.help_version_fmt, AppUtils.getVersionName(this)));
        mBlogBtn.setOnClickListener(this);
        mWeiXinBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only mBlogBtn and mWeiXinBtn get this listener, so any other view here is mWeiXinBtn.
        if (v == mBlogBtn) {
            SimpleFragmentActivity.start(this, getString(R.string.setup_contact), ContactFragment.class.getName());
        } else {
            SettingActivity.openApp(this, "com.tencent.mm");
        }
    }
}

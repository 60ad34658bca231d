/*
 * Hosts three ways of removing adverts as tabs of a RadioGroup, swapping a fragment into one
 * container whenever the checked tab changes. The temporary tab's label and fragment both depend
 * on FeatureFlags.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import base.app.config.FeatureFlags;

import com.cydjs.cycda.R;

public class AdvertActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener {
    
    public static final void start(Activity activity) {
        Intent intent = new Intent(activity, AdvertActivity.class);
        activity.startActivity(intent);
    }
    
    public static final void start(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, AdvertActivity.class);
        fragment.startActivity(intent);
    }
    
    Toolbar toolbar;
    FrameLayout container;
    RadioGroup filterGroup;
    RadioButton tempButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_advert);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        container = (FrameLayout) findViewById(R.id.container);
        
        filterGroup = (RadioGroup) findViewById(R.id.rg_filter);
        filterGroup.setOnCheckedChangeListener(this);
        // The listener is registered first, so this check fires onCheckedChanged and loads the
        // temporary tab's fragment when the screen opens.
        filterGroup.check(R.id.rb_temp);
        
        tempButton = (RadioButton) findViewById(R.id.rb_temp);
        
        String title = FeatureFlags.isEnabled() ? "神马笔记" : "临时去除广告";
        tempButton.setText(title);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        
        Fragment fragment = null;
        switch (checkedId) {
        case R.id.rb_advert:
            fragment = new AdvertWallFragment();
            break;
        case R.id.rb_temp:
            // The same flag that picked the tab label in onCreate picks the fragment here.
            if (FeatureFlags.isEnabled())
                fragment = new ActivationInfoFragment();
            else 
                fragment = new TempActivationFragment();
            break;
        case R.id.rb_perm:
            fragment = new ActivationFragment();
            break;
        default :
            break;
        }
        if (fragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // Replacing under one tag keeps only one fragment in the container; an unknown id
            // leaves the current one in place.
            transaction.replace(container.getId(), fragment, "content");
            transaction.commit();
        }
    }
}

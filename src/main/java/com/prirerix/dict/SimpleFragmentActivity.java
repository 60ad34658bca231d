/*
 * Hosts one fragment under a toolbar, with both chosen by intent extras. start packs a title and a
 * fragment class name, and onCreate reads them back, sets the toolbar title and creates the
 * fragment by reflection. If the class name is empty or the fragment cannot be created, the screen
 * shows only the toolbar and an empty container.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.cydjs.cycda.R;

import java.lang.reflect.Constructor;

/**
 * 打开简单目的界面
 */

public class SimpleFragmentActivity extends AppCompatActivity {

    public static final void start(Activity activity, String title, String fragment) {
        Intent intent = new Intent(activity, SimpleFragmentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("fragment", fragment);
        activity.startActivity(intent);
    }

    /**
     * Needs a public no-argument constructor on a Fragment subclass. Any failure, including an
     * unknown class, a missing constructor, a constructor that throws or a class that is not a
     * Fragment, is printed and gives null.
     */
    Fragment createFragment(String className) {
        try {
            Class clazz = Class.forName(className);
            Constructor constructor = clazz.getConstructor();
            return (Fragment) constructor.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // UI
    // /////////////////////////////////////////////////////////////////////////

    Toolbar toolbar;
    FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        container = (FrameLayout) findViewById(R.id.container);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String fragment = intent.getStringExtra("fragment");

        toolbar.setTitle(title);

        if (!TextUtils.isEmpty(fragment)) {
            Fragment f = createFragment(fragment);
            if (f != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // replace, not add, leaves this fragment as the container's only content.
                ft.replace(container.getId(), f);
                ft.commit();
            }
        }
    }
}

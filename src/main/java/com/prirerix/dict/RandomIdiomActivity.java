/*
 * Shows 17 idioms drawn from the app's shared IdiomSampler in an IdiomFragment placed inside a
 * SwipeRefreshLayout. onCreate sets up the toolbar, attaches the refresh listener and commits the
 * fragment with a first sample. Each pull-to-refresh draws a new sample and hands it to the same
 * fragment through loadAll. The fragment field links creation and refresh.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import common.base.content.data.IdiomSampler;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

public class RandomIdiomActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    SwipeRefreshLayout refreshLayout;
    IdiomFragment fragment;

    /**
     * Passes -1 for both animations, which fails the check in startWithTransition, so the default
     * transition is used.
     */
    public static void start(Activity activity) {
        RandomIdiomActivity.startWithTransition(activity, -1, -1);
    }

    public static void startWithTransition(Activity activity, int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, RandomIdiomActivity.class);
        activity.startActivity(intent);
        // No override is applied unless both animation resources are given.
        // overridePendingTransition must follow startActivity to affect this launch.
        if (enterAnim >= 0 && exitAnim >= 0) { // 设置切换动画
            activity.overridePendingTransition(enterAnim, exitAnim);
        }
    }

    int[] getRandomIdioms(int randomCount) {
        IdiomSampler sampler = App.getInstance().getIdiomSampler();
        // reset() runs before every sample() call, both on first load and on each refresh.
        sampler.reset();
        return sampler.sample(randomCount);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_random_idiom);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_random);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setEnabled(true);
        refreshLayout.setOnRefreshListener(this);


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        IdiomFragment fragment = new IdiomFragment();
        fragment.putArguments(0, getRandomIdioms(17), false);
        // The fragment goes into the SwipeRefreshLayout's own id, so its list becomes the child
        // that the pull gesture acts on.
        transaction.replace(refreshLayout.getId(), fragment, "idiom");
        transaction.commit();
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        // fragment is assigned at the end of onCreate; the null check only guards a refresh that
        // arrives before that.
        if (this.fragment != null) {
            int[] ids = getRandomIdioms(17);
            this.fragment.loadAll(ids);
        }
        // Clearing the spinner is posted to the view's queue, so it runs after this callback
        // returns rather than inside it.
        this.refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
    }
}

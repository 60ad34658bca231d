/*
 * Lists the idioms recorded in the app history in an IdiomFragment. The ids are read once in
 * onCreate, and an empty-list message is shown when there are none.
 */
package com.prirerix.dict;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

public class RecentIdiomActivity extends AppCompatActivity {
    Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_idiom);

        // The title is title_recent, set before the navigation icon and click listener.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_recent);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The container view is looked up only for its id, which is the target of replace.
        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        IdiomFragment fragment = new IdiomFragment();
        // The ids are read only here, so entries added to history while this screen stays open
        // appear only after it is recreated.
        int[] ids = App.getInstance().getHistory().getIds();
        // An empty history shows tv_empty_list, and the fragment is still committed with the empty
        // array.
        findViewById(R.id.tv_empty_list).setVisibility(ids.length == 0 ? View.VISIBLE : View.GONE);
        fragment.putArguments(0, ids, true);
        transaction.replace(fragmentContainer.getId(), fragment, "idiom");
        transaction.commit();
    }
}

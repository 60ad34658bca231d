/*
 * Hosts a single IdiomFragment over the story idiom ids from App, starting from the value saved
 * under the "story.0" preference. When the activity stops, it writes the fragment's active idiom
 * id back to that key and persists the preferences, so the next visit resumes from it.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

import core.idiom.data.model.Preferences;

public class StoryIdiomActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, StoryIdiomActivity.class);
        activity.startActivity(intent);
    }

    Toolbar toolbar;
    FrameLayout container;
    IdiomFragment storyFragment;

    /**
     * Negative stored values become 0; anything else is used as is. The value read is what
     * saveProgress wrote, the fragment's active idiom id, and onCreate passes it as the fragment's
     * offset.
     */
    int loadProgress() {
        int offset = 0;
        int value = App.getInstance().getPreferences().getInt("story.0");
        if (value < 0)
            offset = 0;
        else
            offset = value;

        return offset;
    }

    int[] loadIdiomIds() {
        return App.getInstance().getStories().getIds();
    }

    void saveProgress() {
        if (storyFragment == null)
            return;

        int idiomId = storyFragment.getActiveId();
        // Non-positive ids are not written, so the previously saved value is kept.
        if (idiomId <= 0)
            return;

        Preferences store = App.getInstance().getPreferences();
        store.putInt("story.0", idiomId);
        // putInt only changes the Preferences object; App.save persists it.
        App.getInstance().save(store);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_story_idiom);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_story);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        container = (FrameLayout) findViewById(R.id.fragment_container);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        IdiomFragment fragment = new IdiomFragment();
        int[] items = loadIdiomIds();
        int offset = loadProgress();
        // The fragment is given its offset and id list before the transaction commits.
        fragment.putArguments(offset, items, true);
        ft.replace(container.getId(), fragment, "idiom");
        ft.commit();

        // Kept so saveProgress can read the active id; saveProgress does nothing while this is
        // null.
        storyFragment = fragment;
    }

    @Override
    protected void onStop() {
        // Progress is saved before super.onStop() while the fragment is still available.
        saveProgress();

        super.onStop();
    }


}

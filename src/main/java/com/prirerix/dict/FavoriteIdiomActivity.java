/*
 * Lists the user's favorite idioms by passing their ids to an IdiomFragment and serving as that
 * fragment's IdiomListener. Swiping an item removes it from the app-wide favorites store. Each
 * row's date comes from the entry's stored time, and onStop flushes the store.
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

import app.lib.dict.data.FavoriteStore;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

public class FavoriteIdiomActivity extends AppCompatActivity implements IdiomFragment.IdiomListener {

    FrameLayout fragmentContainer;
    Toolbar toolbar;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, FavoriteIdiomActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onActivate(int id) {
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onSwipeRemoved(int id) {
        // Removes the entry from the shared favorites store at once, while the screen is still
        // showing.
        App.getInstance().getFavorites().remove(id);
    }

    @Override
    public boolean isDateVisible() {
        return true;
    }

    @Override
    public long getDateMillis(int id) {
        FavoriteStore.Entry record = App.getInstance().getFavorites().get(id);
        // stored in seconds
        long time = (record != null ? record.time : 0);
        // A missing entry gives 0 ms, and an entry time of 1500 gives 1,500,000 ms.
        return time * 1000L;
    }

    int[] getFavoriteIds() {
        return App.getInstance().getFavorites().getIds();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_idiom);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_favorite);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        IdiomFragment fragment = new IdiomFragment();
        // The favorite ids are read once, when the screen is created, and passed with the
        // fragment's arguments.
        fragment.putArguments(0, getFavoriteIds(), false);
        // Replacing under the "idiom" tag keeps one list fragment in the container.
        transaction.replace(fragmentContainer.getId(), fragment, "idiom");
        transaction.commit();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The cast on null selects the FavoriteStore overload of flush, since App also takes a
        // HistoryStore. The flush runs on every stop, after any swipe removals.
        App.getInstance().flush((FavoriteStore) null);
    }
}

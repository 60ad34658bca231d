/*
 * Hosts a ComposeFragment under the tag "compose" and builds its idiom queue from launch extras: a
 * start id, a global-queue flag and an optional id array. On back, the current id is written as
 * "last_id" into the result. The same id also goes into the saved state, and onCreate reads it
 * back when the activity is recreated. The "override" extra decides whether closing plays the
 * slide animation.
 */
package com.prirerix.pudding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import app.lib.dict.data.FavoriteStore;
import game.idiom.core.queue.IdiomQueue;

import com.lorsalor.game.chineseidiom.App;
import com.lorsalor.game.chineseidiom.BaseActivity;
import com.cydjs.cycda.R;
import com.prirerix.pudding.compose.ComposeFragment;

public class ComposeActivity extends BaseActivity {

    /**
     * True unless the launch set "override" to false, as the fragment launchers do, and as start
     * does when given a negative animation id.
     */
    boolean overrideTransition;

    /**
     * Uses the global queue and slides in; the caller gets "last_id" back under requestCode.
     */
    public static void start(Activity activity, int requestCode, int idiomId){
        Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("idiom_id", idiomId);
        intent.putExtra("global_queue", true);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
    }

    /**
     * A null or empty idArray is left out, so onCreate falls back to a list holding only the start
     * id. A negative enterAnimId or exitAnimId skips the opening animation and also turns off the
     * closing one. The activity is started with startActivity, so no result reaches the caller.
     */
    public static void start(Activity activity, int startIdiomId, boolean global, int[] idArray, int enterAnimId, int exitAnimId){
        Intent intent = new Intent(activity, ComposeActivity.class);

        intent.putExtra("idiom_id", startIdiomId);
        intent.putExtra("global_queue", global);

        if( idArray != null && idArray.length > 0){
            intent.putExtra("array", idArray);
        }

        if( enterAnimId < 0 || exitAnimId < 0 ){
            intent.putExtra("override", false);
        }

        activity.startActivity(intent);
        if( enterAnimId >= 0 && exitAnimId >= 0 ){
            activity.overridePendingTransition(enterAnimId, exitAnimId);
        }
    }

    public static void start(Activity activity, int startIdiomId, int[] idArray){
        start(activity, startIdiomId, false, idArray, R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
    }

    /**
     * Turns off the closing animation and uses the global queue.
     */
    public static void startFromFragment(Fragment fragment, int requestCode, int idiomId){

        FragmentActivity activity = fragment.getActivity();

        Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("override", false);
        intent.putExtra("idiom_id", idiomId);
        intent.putExtra("global_queue", true);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Uses its own queue from idArray; a null or empty array falls back in onCreate to the start
     * id alone.
     */
    public static void startFromFragment(Fragment fragment, int requestCode, int idiomId, int[] idArray){

        FragmentActivity activity = fragment.getActivity();

        Intent intent = new Intent(activity, ComposeActivity.class);
        intent.putExtra("override", false);
        intent.putExtra("idiom_id", idiomId);
        intent.putExtra("array", idArray);
        intent.putExtra("global_queue", false);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {

        // An open bottom sheet is closed first and consumes the back press, so the activity stays
        // open.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("compose");
        if( fragment != null ){
            if( ((ComposeFragment)fragment).closeBottomSheetIfOpen() ){
                return;
            }
        }

        ComposeFragment composeFragment = (ComposeFragment)getSupportFragmentManager().findFragmentByTag("compose");
        if( composeFragment != null){
            int last = composeFragment.getCurrentId();

            // Set only while the fragment exists, and before super.onBackPressed() finishes the
            // activity.
            Intent intent = new Intent();
            intent.putExtra("last_id", last);

            setResult(RESULT_OK, intent);
        }

        super.onBackPressed();

        if( overrideTransition ){
            overridePendingTransition(R.anim.activity_slide_left_in, R.anim.activity_slide_right_out);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compose);

        overrideTransition = getIntent().getBooleanExtra("override", true);
        Intent intent = getIntent();

        // Launches without extras default to id 3001; without an id array, the list holds the
        // start id alone. A recreated activity opens on the id it showed last.
        int idiomId = intent.getIntExtra("idiom_id", 3001);
        if (savedInstanceState != null)
            idiomId = savedInstanceState.getInt("last_id", idiomId);
        boolean global = intent.getBooleanExtra("global_queue", false);
        // For example, a launch with idiom_id 5 and no array builds new IdiomQueue(5, {5}).
        final int arr[] = {idiomId};
        int arrays[] = intent.getIntArrayExtra("array");
        FrameLayout root = (FrameLayout)findViewById(R.id.root_layout);

        if( arrays == null || arrays.length == 0 ){
            arrays = arr;
        }

        ComposeFragment composeFragment = new ComposeFragment();
        IdiomQueue queue = null;
        // The global queue ignores any id array. After the fallback above, arrays holds at least
        // the start id, so every non-global launch gets its own queue.
        if( global ){
            queue = IdiomQueue.getGlobal();
        }
        else if(arrays != null && arrays.length > 0) {
            queue = new IdiomQueue(idiomId, arrays);
        }

        composeFragment.setIdList(idiomId, queue);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // onBackPressed and onSaveInstanceState find this fragment by the "compose" tag.
        transaction.replace(root.getId(), composeFragment, "compose");
        transaction.commit();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ComposeFragment composeFragment = (ComposeFragment)getSupportFragmentManager().findFragmentByTag("compose");
        if( composeFragment != null ){
            outState.putInt("last_id", composeFragment.getCurrentId());
        }
    }

    @Override
    protected void onDestroy() {
        App.getInstance().setAppListener(null);
        // The cast picks the FavoriteStore overload of flush.
        App.getInstance().flush((FavoriteStore) null);

        super.onDestroy();
    }
}

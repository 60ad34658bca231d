/*
 * Hosts a ShareFragment for one idiom, set up from the intent either with a visibility flag or
 * with an explicit array of hints. It is opened with startActivity, so it returns no result. A
 * missing idiom id defaults to 1, while an id of zero or less closes the activity before any
 * fragment is added.
 */
package com.prirerix.pudding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.cydjs.cycda.R;
import com.prirerix.pudding.compose.ShareFragment;

public class ShareActivity extends AppCompatActivity {

    FrameLayout rootLayout;

    public static final void start(Fragment fragment, int idiomId, boolean considerVisible){
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("idiomId", idiomId);
        intent.putExtra("considerVisible", considerVisible);

        fragment.startActivity(intent);
    }

    /**
     * Sends no considerVisible extra; onCreate then reads true, but uses the flag only when the
     * hint array is null or empty.
     */
    public static final void start(Fragment fragment, int idiomId, int[] hints){
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, ShareActivity.class);
        intent.putExtra("idiomId", idiomId);
        intent.putExtra("hintArray", hints);

        fragment.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        rootLayout = (FrameLayout)findViewById(R.id.root_layout);
        boolean considerVisible = getIntent().getBooleanExtra("considerVisible", true);
        int[] hintArray = getIntent().getIntArrayExtra("hintArray");
        int idiomId = getIntent().getIntExtra("idiomId", 1);
        if( idiomId <= 0 ){
            finish();
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        ShareFragment shareFragment = new ShareFragment();
        // An empty hint array takes the flag path, just as a missing array does.
        if( hintArray == null || hintArray.length == 0 ){
            shareFragment.setIdiom(idiomId, considerVisible);
        }
        else{
            shareFragment.setIdiom(idiomId, hintArray);
        }

        ft.replace(rootLayout.getId(), shareFragment, "share");

        ft.commit();
    }
}

/*
 * Hosts a StorageTypefaceFragment that fills root_layout. Pressing back reports RESULT_OK to the
 * starting fragment, whatever was chosen or changed inside.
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
import com.prirerix.pudding.typeface.StorageTypefaceFragment;

public class TypefaceActivity extends AppCompatActivity {

    FrameLayout rootLayout;

    public static void start(Fragment fragment, int requestCode){

        FragmentActivity activity = fragment.getActivity();

        Intent intent = new Intent(activity, TypefaceActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {

        // Set before super.onBackPressed() finishes the activity, so the caller receives it.
        setResult(RESULT_OK);

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typeface);

        rootLayout = (FrameLayout)findViewById(R.id.root_layout);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        StorageTypefaceFragment fontFragment = StorageTypefaceFragment.newInstance(null);

        // Added without a tag, so this activity never looks the fragment up again.
        ft.replace(rootLayout.getId(), fontFragment);
        ft.commit();
    }
}

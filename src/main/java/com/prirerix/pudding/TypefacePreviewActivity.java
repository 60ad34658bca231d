/*
 * Started for a result from a fragment, it hands its intent's extras to TypefacePreviewFragment,
 * which fills the root layout.
 */
package com.prirerix.pudding;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.cydjs.cycda.R;
import com.prirerix.pudding.typeface.TypefacePreviewFragment;

import java.util.ArrayList;

/**
 * Hosts the font preview: the fonts of "list", opened on "source".
 */
public class TypefacePreviewActivity extends AppCompatActivity {

    public static void start(Fragment fragment, int requestCode, String source, ArrayList<String> fonts) {
        Intent intent = new Intent(fragment.getActivity(), TypefacePreviewActivity.class);
        intent.putExtra("source", source);
        intent.putStringArrayListExtra("list", fonts);
        // Started from the fragment rather than its activity, so the result returns to that
        // fragment's onActivityResult with requestCode.
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_typeface);
        // Only on a fresh start: after a recreation the fragment manager restores the fragment
        // itself, and replacing again would build a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.root_layout, TypefacePreviewFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}

/*
 * Lists the blur types as a single-choice list whose row positions are the numbers BlurSettings
 * stores. The stored type is checked, and the checked position is written only when save is
 * tapped. Both buttons then leave the screen through onBackPressed.
 */
package com.lorsalor.game.chineseidiom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydjs.cycda.R;

import wallpaper.util.BlurSettings;

/**
 * Chooses how the live wallpaper blurs: none, normal, solid, outer or inner.
 */
public class BlurActivity extends BaseActivity implements View.OnClickListener {

    ListView listView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BlurActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_choice);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_blur_type);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        listView = findViewById(R.id.lv_list);
        listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_lang_item);
        // The order here fixes the stored number: none 0, normal 1, solid 2, outer 3, inner 4.
        // LiveWallpaper maps 1 to 4 onto the blur kinds in this same order.
        for (int name : new int[]{R.string.blur_none, R.string.blur_normal, R.string.blur_solid, R.string.blur_outer, R.string.blur_inner}) {
            adapter.add(getString(name));
        }
        listView.setAdapter(adapter);
        // Checks the row of the stored type so the current choice shows.
        listView.setItemChecked(BlurSettings.getBlurType(this), true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save)
            BlurSettings.setBlurType(this, listView.getCheckedItemPosition());
        // Back and save both close the screen; only save writes.
        onBackPressed();
    }
}

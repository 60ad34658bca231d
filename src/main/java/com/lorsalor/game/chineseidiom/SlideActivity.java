/*
 * Opens the reader on the first idiom, sliding in from the right, with the ids of every idiom in
 * the order the dictionary's getAll returns them.
 */
package com.lorsalor.game.chineseidiom;

import android.app.Activity;
import android.content.Intent;

import com.cydjs.cycda.R;
import com.prirerix.pudding.ComposeActivity;

import java.util.List;

import app.lib.dict.data.Idiom;

/**
 * The reader, sliding through the whole dictionary from its first idiom.
 */
public class SlideActivity extends ComposeActivity {

    public static void start(Activity activity) {
        List<Idiom> idioms = App.getInstance().getDictionary().getAll();
        int[] ids = new int[idioms.size()];
        for (int i = 0; i < ids.length; i++)
            ids[i] = idioms.get(i).id;
        // ids[0] needs at least one idiom in the dictionary; with none, this throws
        // ArrayIndexOutOfBoundsException.
        activity.startActivity(new Intent(activity, SlideActivity.class).putExtra("idiom_id", ids[0]).putExtra("array", ids));
        activity.overridePendingTransition(R.anim.activity_slide_right_in, R.anim.activity_slide_left_out);
    }
}

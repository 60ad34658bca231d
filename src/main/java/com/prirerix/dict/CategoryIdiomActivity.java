/*
 * Browses all idioms in one list ordered by a GroupType grouping, with a toolbar picker that jumps
 * to a chosen group. onCreate reads the grouping from the intent, joins the ids of every group
 * into one array and passes it, with a value saved for that grouping, to an IdiomFragment. The
 * location menu opens CatalogPickerDialog with the visible idiom's group names, and its result
 * scrolls the fragment to the first id of the chosen group. onStop stores the fragment's active id
 * under a per-grouping key, which is the value the next onCreate reads back.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import core.dict.idiom.data.IdiomGroups;
import core.dict.idiom.data.IdiomGroups.GroupType;
import core.idiom.data.model.Preferences;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryIdiomActivity extends AppCompatActivity implements
        Toolbar.OnMenuItemClickListener, CatalogPickerDialog.CatalogResultListener {

    /**
     * Passing -1 for both animations skips overridePendingTransition.
     */
    public static void start(Activity activity, GroupType type) {
        start(activity, type, -1, -1);
    }

    public static void start(Activity activity, GroupType type, int enterAnim, int exitAnim) {
        Intent intent = new Intent(activity, CategoryIdiomActivity.class);
        // The enum's name is passed as a string and turned back into a GroupType in onCreate.
        intent.putExtra("type", type.name());
        activity.startActivity(intent);
        if (enterAnim >= 0 && exitAnim >= 0)
            activity.overridePendingTransition(enterAnim, exitAnim);
    }

    Toolbar toolbar;

    FrameLayout container;

    GroupType category;

    IdiomFragment idiomFragment;

    IdiomGroups idioms;
    
    CharSequence titleFor(GroupType type) {

        // Falls back to the category title for any grouping not listed.
        int resId = R.string.title_group_category;
        switch (type) {
            case Stroke:
                resId = R.string.title_group_stroke;
                break;
            case Category:
                resId = R.string.title_group_category;
                break;
            case Count:
                resId = R.string.title_group_count;
                break;
            case Pinyin:
                resId = R.string.title_group_pinyin;
                break;
            default:
                break;
        }
        return getString(resId);
    }
    
    @Override
    public void onResult(CatalogPickerDialog picker, int requestCode) {
        // Only picker results with request code 4098 are applied.
        if (requestCode == 4098) {
            applyIdiomIds(picker.getConditions());
        }
    }
    
    void applyIdiomIds(ArrayList<String> names) {
        // 查找第一个词语ID
        IdiomGroups.GroupData data = idioms.findGroup(names);
        // Nothing happens when no group matches the names or the matching group is empty.
        if (data == null || data.ids == null || data.ids.length == 0)
            return;

        int activeId = data.ids[0];
        IdiomFragment fragment = this.idiomFragment;
        if (fragment != null) {
            fragment.scrollToId(activeId);
        }
    }
    
    /**
     * Reads the value stored by saveProgress for the current grouping; a negative stored value
     * becomes 0.
     */
    int getSavedIndex() {
        
        String key = getSortKey();
        Preferences store = App.getInstance().getPreferences();
        
        int idx = store.getInt(key);
        return idx < 0 ? 0 : idx;
    }

    /**
     * Each grouping keeps its own saved value; unlisted groupings share the "pinyin" key.
     */
    String getSortKey() {

        String key = "pinyin";
        switch (category) {
            case Category:
                key = "category";
                break;
            case Pinyin:
                key = "pinyin";
                break;
            case Stroke:
                key = "stroke";
                break;
            case Count:
                key = "count";
                break;
            default :
                break;
        }
        return key;
    }
    
    /**
     * Joins the ids of all groups in group order. Groups holding 3 and 2 ids give a 5-element
     * array, with the second group at offsets 3 and 4.
     */
    int[] getAllIds() {

        List<IdiomGroups.GroupData> allGroups = idioms.getGroups();
        
        int length = 0;
        for (IdiomGroups.GroupData data : allGroups) {
            length += data.ids.length;
        }
        
        int[] ids = new int[length];
        
        int start = 0;
        for (IdiomGroups.GroupData data : allGroups) {
            int[] part = data.ids;
            System.arraycopy(part, 0, ids, start, part.length);
            start += part.length;
        }
        
        return ids;
    }
    
    void saveProgress() {

        IdiomFragment fragment = this.idiomFragment;
        if (fragment == null)
            return;

        int activeId = fragment.getActiveId();
        // Ids of zero or below are not saved, so an earlier saved value is kept.
        if (activeId <= 0)
            return;

        String key = getSortKey();
        Preferences store = App.getInstance().getPreferences();
        store.putInt(key, activeId);        
        App.getInstance().save(store);
    }

    void showPicker() {

        FragmentManager manager = getSupportFragmentManager();
        GroupType grouping = this.category;

        IdiomFragment fragment = this.idiomFragment;
        ArrayList<String> names = null;
        if (fragment != null) {
            int idiomId = fragment.getVisibleIdiomId();
            // The visible idiom's group names preselect the picker; with no fragment, or when
            // namesOf returns null, the picker opens with an empty list.
            names = idioms.namesOf(idiomId);
        }
        if (names == null)
            names = new ArrayList<String>();
        CatalogPickerDialog.showCatalog(manager, grouping, names, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_category_idiom);

        String typeName = getIntent().getStringExtra("type");
        // A missing type falls back to Count.
        if (TextUtils.isEmpty(typeName))
            typeName = GroupType.Count.name();

        category = GroupType.valueOf(typeName);
        if (category == null)
            category = GroupType.Stroke;

        // Must be loaded before getAllIds, getSavedIndex and titleFor run below, as they all use
        // idioms or category.
        idioms = App.getInstance().groups(this.category);
        
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(titleFor(this.category));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_location);
        toolbar.setOnMenuItemClickListener(this);

        container = (FrameLayout) findViewById(R.id.fragment_container);
        
        FragmentManager managers = getSupportFragmentManager();
        FragmentTransaction transaction = managers.beginTransaction();

        IdiomFragment fragment = new IdiomFragment();

        int[] ids = getAllIds();
        int idx = getSavedIndex();
        // The whole joined id list is handed over together with the value saved for this grouping.
        fragment.putArguments(idx, ids, true);

        transaction.replace(container.getId(), fragment, "idiom");
        transaction.commit();

        // Kept so the picker, saveProgress and applyIdiomIds can reach the fragment later.
        this.idiomFragment = fragment;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_location) {
            showPicker();
        }
        // Returning false for every item, including the handled one.
        return false;
    }

    @Override
    protected void onStop() {
        // Progress is saved each time the screen stops, before the superclass runs.
        saveProgress();
        super.onStop();
    }
}

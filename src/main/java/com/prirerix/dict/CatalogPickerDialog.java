/*
 * Shows a full-screen dialog of up to three chained wheel pickers that select a path through a
 * catalog tree, one tree level per wheel. showCatalog packs the group type and the starting path
 * into the arguments. onViewCreated collects the wheels, then onActivityCreated picks the title
 * and tree and calls populate to preselect the starting path. Turning a wheel refills every deeper
 * wheel through onItemSelect. Confirming copies the selected names into conditions before the
 * listener gets 4098; cancelling or tapping the background reports 4097 and leaves conditions as
 * the starting copy.
 */
package com.prirerix.dict;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.app.common.data.Catalog;
import core.dict.idiom.data.IdiomGroups.GroupType;

import com.lorsalor.game.chineseidiom.App;
import com.bruce.pickerview.LoopListener;
import com.bruce.pickerview.LoopView;
import com.cydjs.cycda.R;

import java.util.ArrayList;
import java.util.List;

public class CatalogPickerDialog extends AppCompatDialogFragment implements View.OnClickListener, LoopListener {

    public interface CatalogResultListener {
        /**
         *
         * @param fragment 触发回调的对话框
         * @param which                 可能的取值：4097（取消）或4098（确定）.
         */
        void onResult(CatalogPickerDialog fragment, int which);
    }

    /**
     * The type is stored by enum name so onActivityCreated can restore it with valueOf; the
     * listener is set on the field directly instead of through the bundle.
     */
    public static final void showCatalog(FragmentManager fm, GroupType type, ArrayList<String> list, CatalogResultListener listener) {
        CatalogPickerDialog fragment = new CatalogPickerDialog();
        fragment.listener = listener;

        Bundle bundle = new Bundle();
        bundle.putString("type", type.name());
        bundle.putStringArrayList("condition", list);
        fragment.setArguments(bundle);
        fragment.show(fm, "catalog");
    }

    TextView titleView;
    View confirmView;
    View cancelView;
    /**
     * Wheels in tree-level order. populate removes the hidden ones, so after it runs the size
     * equals the number of levels shown and index i is tree depth i.
     */
    ArrayList<LoopView> pickers;
    /**
     * One item list per wheel, at the same index as in pickers. Each list is reused: it is
     * cleared, refilled and handed to its wheel by setArrayList.
     */
    ArrayList<ArrayList<String>> pickerItems;

    /**
     * Private copy of the starting path, one name per level from the root. It is overwritten with
     * the selection on confirm and read by the listener through getConditions.
     */
    ArrayList<String> conditions;
    GroupType catalogType;

    CatalogResultListener listener;

    public ArrayList<String> getConditions() {
        return conditions;
    }

    Catalog.Node catalogRoot;

    /**
     * Precondition: onViewCreated has filled pickers. Walks the tree along conditions, listing the
     * parent's children at each level and preselecting the matching one. There are three outcomes.
     * With no conditions, every level from the root selects its first item. If a name is missing
     * at level k, level k and every level below it select their first items. If all conditions
     * match, the next level lists the last node's children with the last item selected, and deeper
     * levels are emptied. For example, levelMax 3 with ["A"] matched puts wheel 0 on A, wheel 1 on
     * A's last child, and leaves wheel 2 empty.
     */
    public void populate(Catalog.Node node, int levelMax, List<String> conditions) {
        catalogRoot = node;

        pickers.get(1).setVisibility(levelMax >= 2 ? View.VISIBLE : View.GONE);
        pickers.get(2).setVisibility(levelMax >= 3 ? View.VISIBLE : View.GONE);

        // Removing from the end keeps the indices still to be visited from shifting.
        for (int i = pickers.size() - 1; i >= 0; i --) {
            if (pickers.get(i).getVisibility() != View.VISIBLE) {
                pickers.remove(i);
            }
        }
        unifyFontHeight();

        // count is the number of conditions actually applied, capped by both the wheels shown and
        // the tree depth.
        int count = conditions.size();
        if (count > pickers.size()) {
            count = pickers.size();
        }
        if (count > levelMax) {
            count = levelMax;
        }

        // index is the value i takes when every applied condition matched. 0 restarts the
        // first-item fill from the root, and -1 selects the all-matched branch below.
        int index;
        if (count == 0) {
            index = 0;
        } else {
            index = -1;
        }

        Catalog.Node ref = catalogRoot;
        int i = 0;
        // 定位到最末尾的条件节点
        for (; i < count; i++) {
            Catalog.Node next = ref.findChild(conditions.get(i));
            if (next == null) {
                break;
            }

            int foundIndex = ref.children.indexOf(next);
            ArrayList<String> items = pickerItems.get(i);
            items.clear();
            for (Catalog.Node item : ref.children) {
                items.add(item.name);
            }

            LoopView picker =  pickers.get(i);
            picker.setArrayList(items);
            picker.setInitPosition(foundIndex);

            ref = ref.children.get(foundIndex);
        }
        // Reaching this point with i below count means the loop broke on a missing name, and i
        // already holds that level.
        if (i >= count) {
            // 条件全部匹配（无条件时为0）
            i = index;
        }

        if (i >= 0) {
            // 从第i级起，各级均选中第一项
            for (; i < levelMax && i < pickers.size(); i ++) {
                ArrayList<String> items = pickerItems.get(i);
                items.clear();

                if (ref != null) {
                    for (Catalog.Node item : ref.children) {
                        items.add(item.name);
                    }
                }

                LoopView picker =  pickers.get(i);
                picker.setArrayList(items);
                picker.setInitPosition(0);

                // Descends through the first child so the next level lists what the item just
                // selected contains; once ref is null, the remaining levels get empty lists.
                ref = ref == null ? null : ref.children.get(0);
            }
        } else {
            // 条件全部匹配：下一级选中最后一项，其后各级清空
            if (count < pickers.size()) {
                ArrayList<String> items = pickerItems.get(count);
                items.clear();

                if (ref != null) {
                    for (Catalog.Node item : ref.children) {
                        items.add(item.name);
                    }
                }

                LoopView picker =  pickers.get(count);
                picker.setArrayList(items);
                // items.size() - 1 selects the last entry of this level.
                picker.setInitPosition(items.size() - 1);
            }

            // Deeper wheels are given empty lists instead of the children of the last item.
            for (int level = count + 1; level < levelMax && level < pickers.size(); level ++) {
                ArrayList<String> items = pickerItems.get(level);
                items.clear();

                LoopView picker =  pickers.get(level);
                picker.setArrayList(items);
                picker.setInitPosition(0);
            }
        }

        // The wheels are wired to onItemSelect only after every list and initial position above is
        // in place.
        for (LoopView lv : pickers) {
            if (lv.getVisibility() == View.VISIBLE) {
                lv.setListener(this);
            }
        }
    }

    /**
     * Rebuilds every wheel deeper than the one turned. It first follows the selected positions
     * from the root down to that wheel; a position outside its parent's children loses the path
     * and sets ref to null. Each deeper wheel then lists ref's children with the first one
     * selected, and ref moves to that first child. For example, turning wheel 0 to B shows B's
     * children on wheel 1 and the first child's children on wheel 2.
     */
    @Override
    public void onItemSelect(LoopView picker, int item) {
        int level = pickers.indexOf(picker);

        Catalog.Node ref = catalogRoot;
        for (int i = 0; i <= level; i ++) {
            int position = pickers.get(i).getSelectedItem();
            if (position < 0 || position >= ref.children.size()) {
                ref = null;
                break;
            }

            ref = ref.children.get(position);
        }

        for (int i = level + 1; i < pickers.size(); i ++) {
            ArrayList<String> items = pickerItems.get(i);
            items.clear();

            if (ref != null) {
                for (Catalog.Node child : ref.children) {
                    items.add(child.name);
                }
            }

            LoopView lv = pickers.get(i);
            lv.setArrayList(items);
            lv.setInitPosition(0);

            // ref为空，说明该级已无子节点
            if (ref != null) {
                ref = ref.children.get(0);
            }
        }
    }

    /**
     * Fills list with the selected name of each visible wheel, from the top down. It stops at the
     * first hidden wheel or, below the first level, at the first wheel whose selection lies
     * outside its items, such as a wheel emptied by populate. The result can therefore be shorter
     * than the number of wheels.
     */
    void collectSelected(ArrayList<String> list) {
        list.clear();

        for (int i = 0; i < pickers.size(); i ++) {
            LoopView lv = pickers.get(i);
            if (lv.getVisibility() != View.VISIBLE) {
                break;
            }

            ArrayList<String> items = pickerItems.get(i);
            int position = lv.getSelectedItem();
            if (i != 0 && (position < 0 || position >= items.size())) {
                break;
            }

            list.add(items.get(position));
        }
    }

    /**
     * Measures each wheel's font with one shared Paint and gives every wheel the largest height,
     * so wheels with different typefaces or sizes line up row for row. It is called from populate,
     * after the Stroke typeface is set, so the custom font is measured too.
     */
    void unifyFontHeight() {
        int height = -1;
        Paint paint = new Paint();

        for (LoopView picker : pickers) {
            paint.setTypeface(picker.getTypeface());
            paint.setTextSize(picker.getTextSize());

            int h = LoopView.getFontHeight(paint);
            if (h > height) {
                height = h;
            }
        }

        for (LoopView picker : pickers) {
            picker.setFontHeight(height);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Bundle args = getArguments();

        String type = args.getString("type");
        // A missing or empty type falls back to Category.
        if (TextUtils.isEmpty(type)) {
            type = GroupType.Category.name();
        }
        catalogType = GroupType.valueOf(type);

        conditions = args.getStringArrayList("condition");
        // conditions later receives the confirmed selection, so a copy keeps the caller's list
        // unchanged.
        conditions = new ArrayList<>(conditions);  // 拷贝一份

        // Pinyin is the default title; any type other than Stroke, Category and Count keeps it.
        int resid = R.string.title_select_pinyin;
        if (catalogType == GroupType.Stroke) {
            resid = R.string.title_select_stroke;
        }
        if (catalogType == GroupType.Category) {
            resid = R.string.title_select_category;
        }
        if (catalogType == GroupType.Count) {
            resid = R.string.title_select_count;
        }
        titleView.setText(resid);

        if (catalogType == GroupType.Stroke) {
            // 为该Picker添加特制字体
            Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/stroke.ttf");
            LoopView picker = pickers.get(0);
            picker.setTypeface(typeface);
        }

        Catalog catalog = App.getInstance().getCatalog(catalogType);
        // The catalog's level count becomes levelMax, which decides how many wheels stay visible.
        populate(catalog.getRoot(), catalog.getLevelCount(), conditions);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.Dialog_Activity_Dim);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_catalog, container, false);
    }

    @Override
    public void onClick(View v) {
        // The root view is itself a click target, so a tap that reaches it cancels the same way
        // the cancel button does.
        if (v == getView()) {
            dismiss();
            if (listener != null) {
                listener.onResult(this, 4097);
            }

        } else if (v == cancelView) {
            dismiss();
            if (listener != null) {
                listener.onResult(this, 4097);
            }

        } else if (v == confirmView) {
            // 更新目录条件
            collectSelected(conditions);

            dismiss();

            if (listener != null) {
                listener.onResult(this, 4098);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setOnClickListener(this);

        titleView = view.findViewById(R.id.tv_title);

        cancelView = view.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);

        confirmView = view.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);

        pickers = new ArrayList<>();
        pickers.add((LoopView) view.findViewById(R.id.picker_1));
        pickers.add((LoopView) view.findViewById(R.id.picker_2));
        pickers.add((LoopView) view.findViewById(R.id.picker_3));

        pickerItems = new ArrayList<>();
        for (LoopView picker : pickers) {
            picker.setNotLoop();
            // Capacity 53 only presizes the list; it does not limit how many items a level may
            // hold.
            pickerItems.add(new ArrayList<String>(53));
        }
    }
}

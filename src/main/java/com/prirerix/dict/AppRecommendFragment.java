/*
 * Lists recommended apps read through JsonLoader from app/app_ds.json; each row shows a name, a
 * description and, when one is found, the app's icon. The list is loaded in onActivityCreated,
 * after onViewCreated has set up the RecyclerView, and the adapter reads the shared apps field
 * directly. Tapping a row opens an advert, through AdvertLauncher when it reports one available
 * and AdvertActivity otherwise, while tapping the icon launches the app by its id.
 */
package com.prirerix.dict;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.pudding.util.DisplayUtils;
import com.prirerix.pudding.widget.HintDivider;

import java.util.ArrayList;
import java.util.List;

import lib.common.ad.AdvertLauncher;
import base.app.utils.AppUtils;
import base.app.util.JsonLoader;

public class AppRecommendFragment extends Fragment {


    /**
     * Gson target for the file: the top-level "list" array fills items. The field starts as an
     * empty list, so a file without that key still gives a usable list.
     */
    private static class AppList {
        @com.google.gson.annotations.SerializedName("list")
        List<AppItem> items = new ArrayList<>();

        AppList() {
        }
    }

    /**
     * One JSON entry. Its id goes to AppUtils both to fetch the icon and to launch the app.
     */
    private static class AppItem {
        @com.google.gson.annotations.SerializedName("id")
        String appId;

        @com.google.gson.annotations.SerializedName("name")
        String appName;

        @com.google.gson.annotations.SerializedName("desc")
        String appDesc;
    }


    RecyclerView recyclerView;
    AppAdapter adapter;
    List<AppItem> apps;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AppList list = loadAppList();
        apps = list.items;

        adapter = new AppAdapter();
        recyclerView.setAdapter(adapter);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_app_recommend, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(llm);

        HintDivider itemDecoration = new HintDivider(getActivity());
        itemDecoration.setDrawable(getActivity().getDrawable(R.drawable.shape_divider));
        // Sets the divider inset to 8 dp, converted to pixels for the device density.
        itemDecoration.setInset((int)DisplayUtils.dpToPx(8.0f));
        itemDecoration.setShowLast(false);

        recyclerView.addItemDecoration(itemDecoration);
    }


    private class AppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameView;
        TextView descView;
        ImageView iconView;

        AppItem item;

        public AppViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);

            iconView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(int position, AppItem item) {
            this.item = item;

            nameView.setText(item.appName);
            descView.setText(item.appDesc);

            // A null drawable hides the icon with GONE, not INVISIBLE, so the text takes its
            // space. Rows are recycled, so visibility is set again on every bind.
            Drawable drawable = AppUtils.getIcon(getActivity(), item.appId);
            iconView.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
            if (iconView.getVisibility() == View.VISIBLE) {
                iconView.setImageDrawable(drawable);
            }
        }

        /**
         * The icon sits inside itemView, and a tap on it is consumed by the icon's own listener,
         * so only one branch runs per tap.
         */
        @Override
        public void onClick(View v) {
            if (v == itemView) {
                if (AdvertLauncher.isAvailable()) {
                    AdvertLauncher.launch(getActivity());
                } else {
                    AdvertActivity.start(getActivity());
                }
            } else if (v == iconView) {
                AppUtils.launch(getActivity(), item.appId);
            }
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return apps.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((AppViewHolder) holder).bind(position, apps.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.layout_app_recommend_list_item, parent, false);

            return new AppViewHolder(view);
        }
    }

    /**
     * When JsonLoader yields null, an empty AppList takes its place, which keeps apps non-null so
     * getItemCount returns 0 instead of throwing.
     */
    static AppList loadAppList() {

        AppList list = JsonLoader.load(App.getContext(), "app/app_ds.json", AppList.class);
        if (list == null) {
            list = new AppList();
        }

        return list;
    }
}

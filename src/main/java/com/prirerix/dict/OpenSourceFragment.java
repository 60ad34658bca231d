/*
 * Lists open-source projects read from the bundled JSON asset "opensource/opensource_ds.json"
 * through JsonLoader into OpenSourceList. Gson maps the "list", "name", "developer", "desc" and
 * "uri" keys onto the fields. onViewCreated prepares the RecyclerView and its divider.
 * onActivityCreated loads the items and only then attaches the adapter, so items is set before the
 * adapter is asked for a count. Tapping a row opens its uri with an ACTION_VIEW intent.
 */
package com.prirerix.dict;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.app.util.IntentUtils;
import base.app.util.JsonLoader;
import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.google.gson.annotations.SerializedName;
import com.prirerix.pudding.util.DisplayUtils;
import com.prirerix.pudding.widget.HintDivider;

import java.util.ArrayList;
import java.util.List;

public class OpenSourceFragment extends Fragment
{
    RecyclerView recyclerView;
    OpenSourceAdapter adapter;

    List<OpenSourceItem> items;

    public OpenSourceFragment()
    {
    }

     /**
      * A null result from the loader becomes an empty list, so the adapter shows zero rows instead
      * of failing.
      */
     static OpenSourceList loadList()
     {
         OpenSourceList list = JsonLoader.load(App.getContext(), "opensource/opensource_ds.json", OpenSourceList.class);
         if(list == null)
             list = new OpenSourceList();
         return list;
     }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        OpenSourceList list = loadList();
        // The items must be set before the adapter is attached, because getItemCount reads them
        // directly.
        items = list.entries;

        adapter = new OpenSourceAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_open_source, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        // The divider is inset by 8 dp converted to pixels, and none is drawn after the last row.
        HintDivider divider = new HintDivider(getActivity());
        divider.setDrawable(getActivity().getDrawable(R.drawable.shape_divider));
        divider.setInset((int)DisplayUtils.dpToPx(8.0F));
        divider.setShowLast(false);
        recyclerView.addItemDecoration(divider);
    }

    private class OpenSourceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {

        OpenSourceItem item;

        TextView nameView;
        TextView developerView;
        TextView descView;

        public OpenSourceViewHolder(View itemView)
        {
            super(itemView);

            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            developerView = (TextView) itemView.findViewById(R.id.tv_developer);
            descView = (TextView) itemView.findViewById(R.id.tv_desc);

            itemView.setOnClickListener(this);
        }

        void bind(int position, OpenSourceItem item)
        {
            this.item = item;
            nameView.setText(item.projectName);
            developerView.setText(item.developer);
            descView.setText(item.description);
        }

        @Override
        public void onClick(View view)
        {
            // Only a click on the whole row opens the project.
            if(view != itemView)
                return;

           // The stored "uri" text is parsed as is and handed to IntentUtils with the view action.
           Uri uri = Uri.parse(item.url);
           IntentUtils.start(getActivity(), Intent.ACTION_VIEW, uri);
        }
    }

    private  class OpenSourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            ((OpenSourceViewHolder) holder).bind(position, items.get(position));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = getLayoutInflater();
            RecyclerView.ViewHolder viewHolder = null;

            View itemView =inflater.inflate(R.layout.layout_opensource_list_item, parent, false);
            viewHolder = new OpenSourceFragment.OpenSourceViewHolder(itemView);

            return viewHolder;
        }
    }

    /**
     * Root of the JSON; the entries default to an empty list, which stays when the file has no
     * "list" key.
     */
    private static class OpenSourceList
    {
        @SerializedName("list")
        List<OpenSourceItem> entries = new ArrayList<>();
    }

    /**
     * One project entry. Each field is filled from the JSON key named in its annotation, and url
     * is parsed only when the row is tapped.
     */
    private static class OpenSourceItem
    {
        @SerializedName("name")
        String projectName;

        @SerializedName("developer")
        String developer;

        @SerializedName("desc")
        String description;

        @SerializedName("uri")
        String url;
    }
}

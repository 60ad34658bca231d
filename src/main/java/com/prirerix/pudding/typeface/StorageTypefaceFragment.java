/*
 * Lists font files in a two-column staggered grid and lets the user preview or install each one.
 * onActivityCreated loads the preview-text config, reloads FontRepository, fills a SortedList from
 * its catalog, attaches the adapter, registers with FontManager and requests the start-up scan. A
 * scan runs FontScanTask on an io thread and delivers Files on the main thread: directories only
 * update the progress text, and files the catalog recognises are added once by path. Finishing or
 * failing clears scanTask and swaps the progress layout back for the count. Pull-to-refresh
 * rebuilds the list and rescans only when no scan is running, and onDestroy cancels the scan and
 * unregisters the listener.
 */
package com.prirerix.pudding.typeface;

import android.Manifest;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.util.SortedListAdapterCallback;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.app.util.JsonLoader;
import base.android.utils.StorageUtils;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.pudding.TypefacePreviewActivity;
import com.prirerix.pudding.typeface.data.FontCatalog;
import com.prirerix.pudding.permission.PermissionHelper;
import com.prirerix.pudding.typeface.data.FontInfo;
import com.prirerix.pudding.typeface.data.FontItem;
import com.prirerix.pudding.typeface.data.FontManager;
import com.prirerix.pudding.typeface.data.FontRepository;
import com.prirerix.pudding.typeface.data.FontScanTask;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;

public class StorageTypefaceFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, FontManager.FontListener {

    RecyclerView recyclerView;

    Toolbar toolbar;

    SwipeRefreshLayout swipeRefresh;
    TextView countText;
    TextView dirText;
    View searchLayout;

    /**
     * Non-null only while a scan runs; onRefresh uses it to refuse a second scan, and onComplete
     * and cancelScan reset it to null.
     */
    FontScanTask scanTask;

    /**
     * Created in onActivityCreated with TypefaceItemCallback, so it stays ordered by name and
     * reports each insert or removal to the adapter itself.
     */
    SortedList<FontItem> fontItems;

    /**
     * Loaded from typeface_preview.json; bind looks up each row's preview text in it by the font's
     * tag.
     */
    FontInfo previewConfig;

    TypefaceAdapter adapter;

    /**
     * Touches views and fontItems, so it must run on the main thread after onActivityCreated has
     * built the list and adapter.
     */
    void runScan(){
        int count = fontItems.size();

        // The count is set before it is hidden, so it is already correct if onComplete shows it
        // again before any font file arrives.
        countText.setText(getString(R.string.font_num_fmt, count));
        searchLayout.setVisibility(View.VISIBLE);
        countText.setVisibility(View.INVISIBLE);

        final FontRepository repository = FontRepository.getInstance();
        scanTask = new FontScanTask(repository);
        // Observing on the main thread lets onNext change views and the SortedList directly, while
        // the file walk stays on the io scheduler.
        Observable.create(scanTask)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<File>() {
                    // The Disposable is not kept; cancelScan stops the work through scanTask
                    // instead.
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {

                    }

                    @Override
                    public void onNext(File file) {
                        // Directories are only shown as progress, files are looked up as fonts
                        if(file.isDirectory()){
                            dirText.setText(file.getAbsolutePath());
                        }
                        else{
                            FontCatalog catalog = FontRepository.getInstance().getCatalog();
                            // A null result means the catalog gave no item for this path, and the
                            // file is skipped.
                            FontItem item = catalog.obtain(file.getAbsolutePath());
                            if(item != null){
                                // SortedList.indexOf finds the item through the callback's name
                                // order and path check, so a path already listed is not inserted a
                                // second time.
                                int offset = fontItems.indexOf(item);
                                if(offset < 0){
                                    fontItems.add(item);
                                }
                                // The count is refreshed for every recognised file, including ones
                                // that were already listed.
                                int number = fontItems.size();
                                countText.setText(getString(R.string.font_num_fmt, number));
                            }
                        }
                    }

                    // Calling onComplete clears scanTask, which is what lets a later refresh start
                    // again.
                    @Override
                    public void onError(Throwable e) {
                        // A failed scan ends as a finished one does, so refresh can scan again.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Clearing scanTask here is what lets the next onRefresh start a new scan.
                        scanTask = null;
                        searchLayout.setVisibility(View.INVISIBLE);
                        countText.setVisibility(View.VISIBLE);
                        // Rebinds every visible row once the scan ends, on top of the per-insert
                        // notifications the SortedList callback already sent.
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    // Type 1 is the automatic scan on start and only runs when no fonts are known;
    // any other type checks the storage permission first.
    private void startScan(int type){
        // The start-up scan is skipped once any font is known; for example, 12 catalog fonts mean
        // no scan, while 0 lets it go on.
        if(type == 1){
            int count = fontItems.size();
            if(count != 0){
                return;
            }
            // When storage is not accessible, the start-up scan falls through to the permission
            // check of type 2.
            if(!StorageUtils.isAccessible(App.getContext())){
                startScan(2);
                return;
            }
        }
        else{
            // Without the permission, the scan is deferred to onGranted; the callback defines
            // nothing else, so runScan only runs from there.
            boolean granted = PermissionHelper.hasPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(!granted){
                final PermissionHelper helper = new PermissionHelper(getActivity(), "scan");
                helper.setPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                helper.setRequestMessage(R.string.font_scan_msg_1);
                helper.setDeniedMessage(R.string.font_scan_msg_2);
                helper.setCallback(new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted(PermissionHelper helper, String token) {
                        runScan();
                    }
                });
                helper.request();
                return;
            }
        }
        // Reached for a start-up scan with accessible storage, or when the permission is already
        // held.
        runScan();
    }

    /**
     * Does nothing when no scan runs, so callers need not check scanTask first.
     */
    void cancelScan(){
        if(scanTask != null){
            scanTask.cancel();
            scanTask = null;
        }
    }

    /**
     * Paths come out in the list's current name order, and the preview activity receives them
     * together with the chosen path.
     */
    ArrayList<String> getFontPaths(){
        ArrayList<String> fontPaths = new ArrayList<String>();
        int count = fontItems.size();
        for(int index = 0; index < count; index ++){
            FontItem fontItem = fontItems.get(index);
            fontPaths.add(fontItem.getPath());
        }
        return fontPaths;
    }

    void openPreview(FontItem fontItem){
        final ArrayList<String> fontPaths = getFontPaths();
        TypefacePreviewActivity.start(this, 1001, fontItem.getPath(), fontPaths);
    }

    /**
     * One grid cell, which keeps the FontItem it was last bound to so that its click handler acts
     * on that font.
     */
    private class TypefaceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontItem boundFont;

        TextView nameView;
        TextView previewView;
        TextView actionView;
        View cardView;

        public TypefaceViewHolder(View itemView) {
            super(itemView);

            nameView = (TextView)itemView.findViewById(R.id.tv_name);
            previewView = (TextView)itemView.findViewById(R.id.tv_preview);

            actionView = (TextView)itemView.findViewById(R.id.tv_action);
            actionView.setOnClickListener(this);

            cardView = itemView.findViewById(R.id.card_typeface);
            cardView.setOnClickListener(this);
        }

        void bind(int position, FontItem fontItem){
            boundFont = fontItem;

            // Falls back to Typeface.DEFAULT when the repository returns no typeface, so the cell
            // still draws its name and preview.
            Typeface typeface = FontRepository.getInstance().getTypeface(fontItem);
            if(typeface == null) {
                typeface = Typeface.DEFAULT;
            }

            String name = fontItem.getName();

            nameView.setTypeface(typeface);
            nameView.setText(name);

            String fontTag = fontItem.getTag();
            // The preview text is read straight from the found entry, so the config is assumed to
            // return an entry for every tag that is shown.
            FontInfo.Font fontPreview = previewConfig.find(fontTag);
            String previewText = fontPreview.text;

            previewView.setTypeface(typeface);
            previewView.setText(previewText);

            // Vary the preview height by the name so the staggered grid looks uneven
            int l = name.length(), ascii = 0;
            for(int i = 0; i < l; i ++){
                ascii += (int) name.charAt(i);
            }
            // The offset is 0 to 63 pixels; for example, the name "AB" sums 65 + 66 = 131, and 131
            // % 64 = 3, giving the base height plus 3.
            int offset = ascii % 64;
            int dymHeight = getResources().getDimensionPixelSize(R.dimen.font_preview_height) + offset;
            previewView.setMinHeight(dymHeight);

            // Only STATE_NONE leaves the install button enabled; installing and every other state
            // disable it with their own label.
            int fontStat = FontManager.getInstance().getState(boundFont);
            if(fontStat == FontManager.STATE_NONE){
                actionView.setText(R.string.font_action_none);
                actionView.setEnabled(true);
            }
            else if(fontStat == FontManager.STATE_INSTALLING){
                actionView.setText(R.string.font_action_installing);
                actionView.setEnabled(false);
            }
            else{
                actionView.setText(R.string.font_action_installed);
                actionView.setEnabled(false);
            }
        }


        @Override
        public void onClick(View v) {
            if(v == cardView){
                openPreview(boundFont);
            }
            else if(v == actionView){
                // The label changes at once, before FontManager reports back; onFontStateChanged
                // later rebinds the row with the real state.
                actionView.setText(R.string.font_action_installing);
                actionView.setEnabled(false);
                FontManager.getInstance().install(boundFont);
            }
        }
    }

    /**
     * Reads straight from fontItems, so positions and the item count follow the SortedList's name
     * order.
     */
    private class TypefaceAdapter extends RecyclerView.Adapter<TypefaceViewHolder> {


        @Override
        public int getItemCount() {
            return fontItems.size();
        }

        @Override
        public void onBindViewHolder(TypefaceViewHolder holder, int position) {
            FontItem fontItem = fontItems.get(position);
            holder.bind(position, fontItem);
        }

        @Override
        public TypefaceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.layout_typeface_item, parent, false);
            return new TypefaceViewHolder(itemView);
        }


    }

    /**
     * The order comes from a default-locale Collator on names, and identity comes from the path,
     * so two files that share a name stay separate items.
     */
    private class TypefaceItemCallback extends SortedListAdapterCallback<FontItem> {

        Collator collator;

        public TypefaceItemCallback(RecyclerView.Adapter adapter) {
            super(adapter);
            collator = Collator.getInstance();
        }

        @Override
        public int compare(FontItem o1, FontItem o2) {
            String text1 = o1.getName();
            String text2 = o2.getName();
            return collator.compare(text1, text2);
        }

        @Override
        public boolean areItemsTheSame(FontItem item1, FontItem item2) {
            String u1 = item1.getPath();
            String u2 = item2.getPath();
            return u1.equals(u2);
        }

        /**
         * Both name and path must match for a row to count as unchanged; otherwise the SortedList
         * reports it to the adapter as changed.
         */
        @Override
        public boolean areContentsTheSame(FontItem item1, FontItem item2) {
            String name1 = item1.getName();
            String name2 = item2.getName();
            boolean same1 = name1.equals(name2);

            String path1 = item1.getPath();
            String path2 = item2.getPath();
            boolean same2 = path1.equals(path2);
            return same1 && same2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_storage_typeface, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_list_view);

        // The two spans match the column count given to SpaceItemDecoration below.
        final StaggeredGridLayoutManager gridLayout = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayout);

        int space = getResources().getDimensionPixelSize(R.dimen.font_preview_padding);
        SpaceItemDecoration decoration = new SpaceItemDecoration(2, space);
        recyclerView.addItemDecoration(decoration);

        toolbar = (Toolbar)view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        swipeRefresh = (SwipeRefreshLayout)view.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        countText = (TextView)view.findViewById(R.id.tv_num);

        searchLayout = view.findViewById(R.id.search_layout);
        dirText = (TextView)view.findViewById(R.id.tv_search_dir);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded before the adapter is attached, because bind reads it for every row.
        previewConfig = JsonLoader.load(App.getContext(), "typeface_preview.json", FontInfo.class);

        FontRepository repository = FontRepository.getInstance();
        repository.reload();

        FontCatalog catalog = repository.getCatalog();

        adapter = new TypefaceAdapter();
        // The adapter is built first because the SortedList callback needs it to forward change
        // notifications.
        fontItems = new SortedList<FontItem>(FontItem.class, new TypefaceItemCallback(adapter));
        fontItems.addAll(catalog.getList());

        recyclerView.setAdapter(adapter);

        int count = fontItems.size();
        countText.setText(getString(R.string.font_num_fmt, count));

        searchLayout.setVisibility(View.INVISIBLE);
        countText.setVisibility(View.VISIBLE);

        // Registered here and removed in onDestroy, so row updates only arrive while the list
        // exists.
        FontManager.getInstance().addListener(this);

        startScan(1);
    }

    @Override
    public void onDestroy() {
        // The scan is cancelled first, so a pending scan does not go on running after the fragment
        // is gone.
        cancelScan();
        FontManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // A refresh during a running scan is ignored apart from stopping the spinner.
        if(scanTask == null) {
            cancelScan();

            FontRepository repository = FontRepository.getInstance();
            repository.reload();

            FontCatalog catalog = repository.getCatalog();
            // Clearing and refilling rebuilds the list from the reloaded catalog before the
            // permission-checked scan of type 2 starts.
            fontItems.clear();
            fontItems.addAll(catalog.getList());

            startScan(2);
        }

        // Posting defers the call to the view's message queue, so the spinner is stopped after
        // this refresh callback returns.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    /**
     * A null argument leaves the fragment with no arguments set.
     */
    public static final StorageTypefaceFragment newInstance(Bundle argument) {
        final StorageTypefaceFragment item = new StorageTypefaceFragment();
        if(argument != null){
            item.setArguments(argument);
        }
        return item;
    }

    @Override
    public void onFontStateChanged(FontManager fontManager, FontItem fontItem) {
        // Fonts that are not in the list give -1 and are ignored; a listed font has only its own
        // row rebound, which updates its action label.
        int offset = fontItems.indexOf(fontItem);
        if(offset >= 0){
            adapter.notifyItemChanged(offset);
        }
    }
}

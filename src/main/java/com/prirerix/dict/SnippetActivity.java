/*
 * Lists the saved snippet entries from SnippetManager in a RecyclerView and lets the user swipe
 * them away or open one for composing. The adapter, the swipe callback and openCompose all share
 * the snippets list by position, and resolve each entry's full Snippet through findIdiom and its
 * idiomCache. Entries with a positive id are shown as snippet cards, and all other entries as
 * advert rows. Tapping a card fills the global IdiomQueue with every positive id and starts
 * ComposeActivity with request code 1034. onActivityResult then scrolls to the id that the compose
 * screen reports back.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.dict.compose.dataset.Snippet;
import com.prirerix.dict.compose.dataset.SnippetEntry;
import com.prirerix.dict.compose.dataset.SnippetManager;
import com.prirerix.dict.state.ActivityState;
import com.prirerix.pudding.ComposeActivity;
import com.prirerix.pudding.data.IdList;
import com.prirerix.pudding.utils.TimeUtils;
import com.prirerix.pudding.render.TextRenderer;

import game.idiom.core.queue.IdiomQueue;

import java.util.List;

public class SnippetActivity extends AppCompatActivity {

    public static final void start(Activity activity) {
        Intent intent = new Intent(activity, SnippetActivity.class);
        activity.startActivity(intent);
    }

    Toolbar toolbar;
    RecyclerView recyclerView;

    /**
     * Backing list for the adapter, taken from SnippetManager.getEntries(). Adapter positions
     * index straight into it, so a swipe must remove from this list before notifying the adapter.
     */
    List<SnippetEntry> snippets;
    /**
     * Snippets loaded on demand by findIdiom, keyed by id. Nothing removes entries, so a swiped
     * snippet stays cached for the life of the activity.
     */
    SparseArray<Snippet> idiomCache;

    SnippetAdapter adapter;
    ItemTouchHelper itemTouchHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_snippet);

        snippets = SnippetManager.instance().getEntries();
        // Only the starting capacity (entry count plus 11); SparseArray grows past it as needed.
        idiomCache = new SparseArray<>(snippets.size() + 11);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recycler_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SnippetAdapter();
        recyclerView.setAdapter(adapter);
        itemTouchHelper = new ItemTouchHelper(swipeCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        checkEmptyState();
    }

    ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Drag flags stay 0, so rows can't be reordered. Only snippet rows get a left swipe,
            // so advert rows can't be swiped at all.
            int dragFlags = 0, swipeFlags = 0;
            if (viewHolder instanceof SnippetViewHolder) {
                swipeFlags = ItemTouchHelper.LEFT;
            }
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            if (!(viewHolder instanceof SnippetViewHolder)) {
                return;
            }
            SnippetViewHolder itemVH = (SnippetViewHolder) viewHolder;
            int pos = itemVH.getAdapterPosition();

            // The entry is removed from SnippetManager first, using the Snippet object resolved
            // through the cache, and then from the local list at the same position.
            SnippetEntry entry = snippets.get(pos);
            Snippet removed = findIdiom(entry);
            SnippetManager.instance().remove(removed);

            snippets.remove(pos);
            // This notification must come after snippets.remove so getItemCount matches. Rows
            // below then shift up by one.
            adapter.notifyItemRemoved(pos);
        }

    };

    /**
     * Checks the cache first and falls back to SnippetManager.get. Only non-null results are
     * cached, so an id the manager doesn't know is looked up again on every bind. Results are
     * stored under the Snippet's own id.
     */
    Snippet findIdiom(SnippetEntry snippet) {
        Snippet idiom = idiomCache.get(snippet.getId());
        if (idiom != null)
            return idiom;

        idiom = SnippetManager.instance().get(snippet.getId());
        if (idiom != null)
            idiomCache.put(idiom.getId(), idiom);
        return idiom;
    }

    void checkEmptyState() {
        if (!ActivityState.isReady(this))
            return;

        if (snippets != null && snippets.isEmpty()) {
        }
    }

    /**
     * Rebuilds the global queue from the current list order, skipping non-positive (advert) ids,
     * and positions it at the tapped snippet. For example, with entry ids [5, 0, 9] and a tap on
     * 9, the queue holds [5, 9] and its position is 1. If the id isn't found, the position falls
     * back to 0.
     */
    void openCompose(int snippetId) {
        IdiomQueue queue = IdiomQueue.getGlobal();
        queue.clear();

        final int size = snippets.size();
        IdList idList = new IdList(size);
        for (int i=0; i<size; i++) {
            int id = snippets.get(i).getId();
            if (id > 0)
                idList.add(id);
        }
        queue.setIds(idList.toArray());

        int pos = queue.indexOf(snippetId);
        if (pos < 0)
            pos = 0;
        queue.setPosition(pos);

        // Request code 1034 is the one onActivityResult matches.
        ComposeActivity.start(this, 1034, snippetId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1034
                && resultCode == RESULT_OK) {
            if (data == null)
                return;

            // The compose screen reports its last shown id as "last_id"; a missing or non-positive
            // value leaves the list untouched.
            int id = data.getIntExtra("last_id", -1);
            if (id > 0) {
                int pos = adapter.positionOf(id);
                if (pos >= 0) {
                    recyclerView.scrollToPosition(pos);
                }
                // Rebinds every row whenever a valid id came back, even if that id is no longer in
                // the list and nothing was scrolled.
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private class SnippetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return snippets.size();
        }

        /**
         * Linear scan that returns the first matching position, or -1 when the id isn't listed.
         */
        int positionOf(int snippetId) {
            final int size = snippets.size();

            for (int i = 0; i < size; i++) {
                SnippetEntry entry = snippets.get(i);
                if (entry.getId() == snippetId)
                    return i;
            }

            return -1;
        }

        @Override
        public int getItemViewType(int pos) {
            SnippetEntry snippet = snippets.get(pos);
            // Type 0 is a snippet card (positive id) and type 1 is an advert row.
            // onCreateViewHolder inflates a layout per type, and openCompose applies the same
            // positive-id test.
            return snippet.getId() > 0 ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {

            if (holder instanceof SnippetViewHolder) {
                SnippetViewHolder vh = (SnippetViewHolder) holder;

                SnippetEntry snippet = snippets.get(pos);
                // findIdiom can return null here; bind handles that by hiding the row.
                Snippet idiom = findIdiom(snippet);
                vh.bind(pos, idiom);

            } else if (holder instanceof AdvertViewHolder) {
                AdvertViewHolder vh = (AdvertViewHolder) holder;
                SnippetEntry snippet = snippets.get(pos);
                vh.bind(pos, snippet.getId());
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only types 0 and 1 are handled, which are the only values getItemViewType returns.
            RecyclerView.ViewHolder holder = null;

            LayoutInflater inflater = getLayoutInflater();
            switch (viewType) {
                case 0: {
                    View view = inflater.inflate(R.layout.layout_snippet_list_item, parent, false);
                    holder = new SnippetViewHolder(view);
                    break;
                }
                case 1: {
                    View view = inflater.inflate(R.layout.layout_snippet_advert_list_item, parent, false);
                    holder = new AdvertViewHolder(view);
                    break;
                }
            }

            return holder;
        }

    }

    private class SnippetViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView dateView;
        TextView snippetView;
        CardView cardView;

        Snippet idiom;

        public SnippetViewHolder(View view) {
            super(view);

            nameView = (TextView) view.findViewById(R.id.tv_name);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            snippetView = (TextView) view.findViewById(R.id.tv_snippet);
            cardView = (CardView) view.findViewById(R.id.card_idiom);

            cardView.setOnClickListener(this);
        }

        CharSequence buildHighlightedText(Snippet snippet) {

            String source = snippet.getText();
            // The highlighting works on a SpannableString copy of the text, with the snippet name
            // passed alongside to TextRenderer.highlight.
            SpannableString ss = new SpannableString(source);
            TextRenderer.highlight(ss, snippet.getText(), snippet.getName());
            return ss;
        }

        void bind(int position, Snippet snippet) {
            final View itemView = this.itemView;

            // The field is updated even to null, so a recycled holder can't open the snippet it
            // showed before. onClick checks for null.
            this.idiom = snippet;
            if (snippet == null) {
                // A row with no Snippet is hidden but still counts in getItemCount, so positions
                // stay aligned with the snippets list.
                itemView.setVisibility(View.GONE);
                return;
            }

            itemView.setVisibility(View.VISIBLE);

            nameView.setText(snippet.getName());

            dateView.setText(TimeUtils.format(snippet.getTime()));
            snippetView.setText(buildHighlightedText(snippet));

        }

        @Override
        public void onClick(View v) {
            // Only clicks on the card open compose, passing the bound snippet's id.
            if (v == cardView && idiom != null) {
                openCompose(idiom.getId());
            }
        }
    }

    /**
     * Holder for non-positive ids. The swipe callback doesn't allow swiping it, and its bind sets
     * nothing.
     */
    private class AdvertViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;

        public AdvertViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.card_idiom);
        }

        void bind(int pos, int snippetId) {
        }

    }

}

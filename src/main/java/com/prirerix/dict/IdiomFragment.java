/*
 * Shows a scrolling list of idiom ids: positive ids become idiom cards and non-positive ids become
 * rows built from a second layout. Ids arrive through arguments (read in onActivityCreated) or
 * through load. The adapter maps each position to an id and then to a cached IdiomItem built from
 * the App dictionary. The shared activeId marks the highlighted card and is moved by the
 * quick-sight dialogs, by openIdiom and by the ComposeActivity result. The host IdiomListener is
 * found on attach and decides swiping, date rows and activation callbacks. onViewCreated must
 * create the RecyclerView before onActivityCreated attaches the adapter.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import base.app.util.KeyboardUtils;
import game.idiom.core.queue.IdiomQueue;
import app.lib.dict.data.FavoriteStore;
import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;
import com.dict.core.store.TagStore;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.dict.state.ActivityState;
import com.prirerix.pudding.ComposeActivity;
import com.prirerix.pudding.compose.QuickSightDialog;
import com.prirerix.pudding.data.IdList;
import com.prirerix.pudding.model.hint.HintManager;
import com.prirerix.pudding.utils.TimeUtils;

import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import java.util.List;

public class IdiomFragment extends Fragment implements QuickSightDialog.ActionCallback
{
    /**
     * Callbacks the host implements. isSwipeEnabled is read once when the adapter is set up,
     * isDateVisible is read once per created card, and getDateMillis is read on every bind of a
     * card that has a date row.
     */
    public interface IdiomListener
    {
        void onActivate(int id);

        void onSwipeRemoved(int id);

        boolean isSwipeEnabled();

        boolean isDateVisible();

        long getDateMillis(int id);
    }

    RecyclerView recyclerView;

    IdiomAdapter adapter;

    ItemTouchHelper touchHelper;

    int highlightColor;
    int titleColor;
    int textColor;
    int activeHintColor;
    int hintColor;

    TagStore categoryStore;

    IdiomListener listener;

    /**
     * Lets only idiom cards be swiped, and only to the left; other rows get no movement flags, and
     * dragging to reorder is refused by onMove.
     */
    ItemTouchHelper.Callback swipeCallback = new ItemTouchHelper.Callback()
    {

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
        {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
        {
            return makeMovementFlags(0, viewHolder instanceof IdiomViewHolder ? ItemTouchHelper.LEFT : 0);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
        {
            if(!(viewHolder instanceof IdiomViewHolder))
                return;

            IdiomViewHolder holder = (IdiomViewHolder) viewHolder;
            int id = holder.item.getId();
            // The listener hears of the removal before the id leaves the list, so it can still act
            // on it.
            if(listener != null)
                listener.onSwipeRemoved(id);

            // The id is removed at the row's current adapter position so the list and the adapter
            // stay in step; notifyItemRemoved then animates only that row away.
            int position = viewHolder.getAdapterPosition();
            idiomIds.remove(position);
            adapter.notifyItemRemoved(position);
        }
    };

    /**
     * Stays null until arguments are read or load is called; onActivityCreated replaces a null
     * with an empty list so the adapter can index it.
     */
    IdList idiomIds = null;

    /**
     * Text that titles highlight; an empty keyword means plain titles.
     */
    String keyword = "";

    /**
     * Items are keyed by idiom id. Each item keeps its highlighted title once built with the
     * keyword of that moment, which is why load clears this cache when the keyword changes.
     */
    SparseArray<IdiomItem> itemCache = new SparseArray<IdiomItem>(1003);


    public IdiomFragment()
    {
    }

    void refreshState()
    {
        FragmentActivity activity = getActivity();
        if(activity == null)
            return;

        if(!ActivityState.isReady(activity))
            return;

        if(idiomIds == null || !idiomIds.isEmpty())
            return;
    }


    /**
     * The keys written here must match the reads: "array" and "activateId" in onActivityCreated,
     * and "overScroll" in onViewCreated.
     */
    public void putArguments(int activateId, int[] idiomIds, boolean overScroll)
    {
        Bundle args = new Bundle();
        args.putInt("activateId", activateId);
        args.putIntArray("array", idiomIds);
        args.putBoolean("overScroll", overScroll);
        setArguments(args);
    }

    @Override
    public void onAction(QuickSightDialog dialog, int action)
    {
        Idiom item = dialog.getIdiom();
        if(item == null)
            return;

        int id = item.getId();
        // Only action 17 opens the idiom page; other actions are ignored, as is a dialog that
        // holds no idiom.
        if(action == 17)
        {
            openIdiom(id);
        }
    }

    /**
     * Replaces the shown ids, clears the highlight and the item cache, and, once the adapter
     * exists, replays the entry animation from the top. If arguments were set, onActivityCreated
     * later replaces ids loaded before it runs with the argument array.
     */
    public void load(String keyword, int[] idiomIds)
    {
        this.idiomIds = new IdList(idiomIds);
        this.keyword = keyword;
        this.itemCache.clear();
        this.activeId = 0;

        if(adapter != null)
        {
            // The layout animation is installed before the data change and then scheduled, so the
            // new rows animate in; scrolling to 0 starts the fresh list at its top.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_from_bottom);
            recyclerView.setLayoutAnimation(controller);
            adapter.notifyDataSetChanged();
            recyclerView.scheduleLayoutAnimation();
            recyclerView.scrollToPosition(0);
        }

        refreshState();
    }

    public void loadAll(int[] idiomIds)
    {
        load("", idiomIds);
    }

    public int getActiveId()
    {
        return activeId;
    }

    /**
     * Returns the id of the first attached row whose top lies below the list's top edge, since
     * bottom greater than height means top is positive. For example, a 200 px row at top -50 has
     * bottom 150 and is skipped, while one at top 10 has bottom 210 and is taken. Non-card rows
     * and ids of 0 or less are passed over, and 0 is returned if no row qualifies.
     */
    public int getVisibleIdiomId()
    {
        int count = recyclerView.getChildCount();
        for(int i = 0; i < count; i++)
        {
            View item = recyclerView.getChildAt(i);
            if(item.getBottom() > item.getHeight())
            {
                RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(item);
                if(holder instanceof IdiomViewHolder)
                {
                    int visibleId = ((IdiomViewHolder) holder).item.getId();
                    if(visibleId > 0)
                        return visibleId;
                }

            }
        }
        return 0;
    }

    /**
     * Builds an item on the first request for an id and reuses it afterwards. IdiomItem copes with
     * a null entry by reporting id 0 and empty texts.
     */
    IdiomItem getItem(int idiomId)
    {
        IdiomItem item = itemCache.get(idiomId);
        if(item != null)
            return item;

        IdiomDictionary.Entry data = App.getInstance().getDictionary().getEntry(idiomId);
        item = new IdiomItem(data);
        itemCache.put(idiomId,item);
        return item;
    }

    /**
     * Non-positive ids are ignored. Otherwise the listener is told, the dialog is shown, and the
     * highlight moves.
     */
    void showIdiomDialog(int idiomId)
    {
        if(idiomId <= 0)
            return;

        IdiomListener listener = this.listener;
        if(listener != null)
            listener.onActivate(idiomId);

        QuickSightDialog.show(getChildFragmentManager(), idiomId, false, this);
        // The old position must be taken before activeId changes. Only the two rows involved are
        // rebound, and a position of -1 (id not in the list) is skipped. For example, moving the
        // highlight from row 3 to row 7 rebinds rows 3 and 7.
        int adapterPosold = adapter.positionOf(activeId);
        this.activeId = idiomId;
        int adapterPos = adapter.positionOf(activeId);
        if(adapterPosold != adapterPos)
        {
            if(adapterPosold >= 0)
                adapter.notifyItemChanged(adapterPosold);
            if(adapterPos >= 0)
                adapter.notifyItemChanged(adapterPos);
        }
    }

    /**
     * Same as showIdiomDialog, but the dialog gets the tag set {EXPLAIN, STORY}, and the listener is not
     * told of the click.
     */
    void showIdiomDialogWithTags(int idiomId)
    {
        if(idiomId <= 0)
            return;

        QuickSightDialog.show(getChildFragmentManager(), idiomId, new int[]{HintManager.EXPLAIN, HintManager.STORY}, this);
        // Moves the highlight with the same two-row rebind as showIdiomDialog.
        int adapterPosold = adapter.positionOf(activeId);
        this.activeId = idiomId;
        int adapterPos = adapter.positionOf(activeId);
        if(adapterPosold != adapterPos)
        {
            if(adapterPosold >= 0)
                adapter.notifyItemChanged(adapterPosold);
            if(adapterPos >= 0)
                adapter.notifyItemChanged(adapterPos);
        }
    }

    /**
     * Unknown ids do nothing. The offset of 0 puts the row at the very top, which a plain
     * scrollToPosition does not guarantee. The cast relies on the LinearLayoutManager set in
     * onViewCreated.
     */
    public void scrollToId(int activeId)
    {
        int adapterPos = adapter.positionOf(activeId);
        if(adapterPos < 0)
            return;
        recyclerView.scrollToPosition(adapterPos);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        layoutManager.scrollToPositionWithOffset(adapterPos, 0);
    }

    void openIdiom(int idiomId)
    {
        IdiomListener listener = this.listener;
        if(listener != null)
            listener.onActivate(idiomId);

        // Refills the shared global queue with the list's positive ids only, so queue indexes can
        // differ from adapter positions. For example, ids [5, 0, 8] with 8 opened give queue [5,
        // 8] at index 1, while the adapter row is 2. An id missing from the queue starts it at 0.
        IdiomQueue cycle = IdiomQueue.getGlobal();
        cycle.clear();
        int length = idiomIds.size();
        IdList cycleIds = new IdList(length);
        for(int i = 0; i < length; i++)
        {
            int cycleId = idiomIds.get(i);
            if(cycleId <= 0)
                continue;
            cycleIds.add(cycleId);
        }
        cycle.setIds(cycleIds.toArray());
        int adapterPos = cycle.indexOf(idiomId);
        if(adapterPos < 0)
            adapterPos = 0;
        cycle.setPosition(adapterPos);

        activeId = idiomId;

        // The same code is matched in onActivityResult to pick up the idiom the activity ended on.
        final int Request_Code = 1034;
        // Open Activity
        ComposeActivity.startFromFragment(this, Request_Code, idiomId);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        Log.w("IdiomFragment", "onActivityCreated");

        // Argument ids replace anything passed to load earlier; a missing "activateId" key leaves
        // no positive id to scroll to.
        Bundle arguments = getArguments();
        if(arguments != null)
        {
            int[] idiomIds = arguments.getIntArray("array");
            this.idiomIds = new IdList(idiomIds);

            activeId = arguments.getInt("activateId", 0);
        }

        if(idiomIds == null)
            idiomIds = new IdList(0);

        categoryStore = App.getInstance().getTagStore(TagStore.Type.Category);
        // Colors are resolved before the adapter exists because every bind reads them.
        highlightColor = getResources().getColor(R.color.idiom_highlight_color);
        titleColor = getResources().getColor(R.color.action_bar_text_color);
        textColor = Color.BLACK;
        activeHintColor = getResources().getColor(R.color.idiom_active_hint_color);
        hintColor = getResources().getColor(R.color.idiom_hint_color);

        adapter = new IdiomAdapter();
        recyclerView.setAdapter(adapter);

        if(activeId > 0)
        {
            int position = adapter.positionOf(activeId);
            // Position 0 is already on screen at the top, so only later rows need a scroll.
            if(position > 0)
                recyclerView.scrollToPosition(position);
        }

        // Swiping is decided once here, so a listener found after this point never turns it on.
        if(listener != null && listener.isSwipeEnabled())
        {
            touchHelper = new ItemTouchHelper(swipeCallback);
            touchHelper.attachToRecyclerView(recyclerView);
        }

        refreshState();
    }

    /**
     * Id of the highlighted card, compared with each card's id in bind to choose its colors; load
     * resets it to 0.
     */
    int activeId = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful return from ComposeActivity that carries a positive "last_id" moves
        // the highlight to the idiom it ended on.
        if(requestCode == 1034)
        {
            if(resultCode == Activity.RESULT_OK)
            {
                if(data == null)
                    return;

                int holdId = data.getIntExtra("last_id", -1);
                if(holdId > 0)
                {
                    this.activeId = holdId;

                    int position = adapter.positionOf(holdId);
                    if(position >= 0)
                    {
                        recyclerView.scrollToPosition(position);
                    }

                    // Every row is rebound, which also clears the highlight of the previously
                    // active card.
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        Log.w("IdiomFragment", "onAttach");
        // A listener set earlier, for example through onAttachFragment, is kept; rows are rebound
        // so that existing cards use the new one.
        if(listener == null && context instanceof IdiomListener)
        {
            this.listener = (IdiomListener) context;
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment)
    {
        super.onAttachFragment(childFragment);

        Log.w("IdiomFragment", "onAttachFragment");
        if(listener == null)
        {
            // Walks from the attached child up through its parent fragments and takes the first
            // that implements IdiomListener.
            Fragment ancestor = childFragment;
            while(ancestor != null)
            {
                if(ancestor instanceof IdiomListener)
                {
                    this.listener = (IdiomListener) ancestor;
                    if(adapter != null)
                        adapter.notifyDataSetChanged();
                    break;
                }

                ancestor = ancestor.getParentFragment();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_idiom, container, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onStop()
    {
        // The cast picks the FavoriteStore overload of flush for the null argument; this runs
        // before the stop is passed on.
        App.getInstance().flush((FavoriteStore) null);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            // The keyboard hides only when a drag starts from rest, not when a fling that is still
            // settling is grabbed again.
            int lastState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // Hide the keyboard when the user starts dragging
                if(lastState == RecyclerView.SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    KeyboardUtils.hide(getActivity());
                }
                lastState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Without arguments over-scroll stays off; with arguments but no "overScroll" key it
        // defaults to on.
        boolean overScroll = false;

        Bundle arguments = getArguments();
        if(arguments != null)
        {
            overScroll = arguments.getBoolean("overScroll", true);
        }

        if(overScroll)
        {
            OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_VERTICAL);
        }
    }

    /**
     * Wraps one dictionary entry and builds the texts a card shows; a null entry yields id 0 and
     * empty strings.
     */
    private class IdiomItem
    {
        IdiomDictionary.Entry data;

        CharSequence titleCache;

        IdiomItem(IdiomDictionary.Entry data)
        {
            this.data = data;
        }

        IdiomDictionary.Entry getData()
        {
            return data;
        }

        int getId()
        {
            if(data == null)
                return 0;

            return data.id;
        }

        CharSequence getHighlightedTitle()
        {
            if(data == null)
                return "";

            // Only a keyword-highlighted title is cached; an empty keyword or no match returns the
            // plain text each time.
            if(titleCache != null)
                return titleCache;

            if(TextUtils.isEmpty(keyword))
                return data.text;

            SpannableString text;

            String title = data.text;
            // Only the first occurrence is emphasized, in bold at 1.1 times the size. For example,
            // keyword "ab" in "abcab" marks characters 0 to 2 only.
            int start = title.indexOf(keyword);
            if(start < 0)
                return data.text;

            int end = start + keyword.length();

            text = new SpannableString(title);
            text.setSpan(new StyleSpan(Typeface.BOLD), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new RelativeSizeSpan(1.1F), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleCache = text;
            return titleCache;
        }

        String getPinyin()
        {
            if(data == null)
                return "";

            return data.pinyin;
        }

        CharSequence getCategoryText()
        {
            if(data == null)
                return "";

            // Joins the category tags with "、" and drops the trailing separator, so ["A", "B"]
            // gives "A、B"; no tags give an empty string.
            List<String> categories = categoryStore.getTags(data.id);
            if(categories == null || categories.isEmpty())
                return "";

            StringBuilder categoryName = new StringBuilder();
            for(String name : categories)
            {
                categoryName.append(name).append("、");
            }

            if(categoryName.length() != 0)
                categoryName.deleteCharAt(categoryName.length() - 1);

            return categoryName;
        }
    }

    /**
     * Row for ids of 0 or less; binding it sets nothing.
     */
    private class AdViewHolder extends RecyclerView.ViewHolder
    {
        public AdViewHolder(View itemView)
        {
            super(itemView);
        }

        void bind(int adapterPos, int idiomId)
        {
        }
    }

    /**
     * Card for one positive idiom id. Taps on the info icon, the story button and the whole card
     * lead to different actions.
     */
    private class IdiomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        IdiomItem item;

        CardView card;

        TextView pinyinView;
        TextView categoryView;
        TextView titleView;
        TextView dateView;

        TextView storyButton;
        ImageView infoButton;

        public IdiomViewHolder(View itemView)
        {
            super(itemView);
            card = (CardView) itemView.findViewById(R.id.card_idiom);
            pinyinView = (TextView) itemView.findViewById(R.id.tv_pinyin);
            categoryView = (TextView) itemView.findViewById(R.id.tv_category);
            titleView = (TextView) itemView.findViewById(R.id.tv_name);

            storyButton = (TextView) itemView.findViewById(R.id.btn_story);
            storyButton.setOnClickListener(this);

            infoButton = (ImageView) itemView.findViewById(R.id.iv_info);
            infoButton.setOnClickListener(this);

            // The date row is looked up and shown only if, when this card is created, a listener
            // exists and wants dates. Otherwise dateView stays null and bind skips the date.
            IdiomListener listener = IdiomFragment.this.listener;
            if(listener != null && listener.isDateVisible())
            {
                dateView = (TextView) itemView.findViewById(R.id.tv_date);

                itemView.findViewById(R.id.bottom_separator).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
                itemView.findViewById(R.id.tv_date).setVisibility(View.VISIBLE);
            }

            itemView.setOnClickListener(this);
        }

        void bind(int position, IdiomItem item)
        {
            this.item = item;

            pinyinView.setText(item.getPinyin());
            categoryView.setText(item.getCategoryText());
            titleView.setText(item.getHighlightedTitle());
            // The story button appears only for idioms that have a story.
            storyButton.setVisibility(App.getInstance().getStories().indexOf(item.getId()) >= 0 ? View.VISIBLE : View.GONE);

            if(dateView != null)
            {
                String text = TimeUtils.format(listener.getDateMillis(item.getId()));
                dateView.setText(text);
            }

            // The active card gets the highlight background and title colors, and its info icon
            // tint mode is cleared. Other cards get white with hint and text colors and an SRC_IN
            // tint.
            if(activeId == item.getId())
            {
                card.setCardBackgroundColor(highlightColor);
                pinyinView.setTextColor(activeHintColor);
                categoryView.setTextColor(activeHintColor);
                titleView.setTextColor(titleColor);
                storyButton.setTextColor(titleColor);
                storyButton.setBackgroundTintList(ColorStateList.valueOf(titleColor));
                infoButton.setImageTintMode(null);
                if(dateView != null)
                    dateView.setTextColor(activeHintColor);
            }
            else
            {
                card.setCardBackgroundColor(Color.WHITE);
                pinyinView.setTextColor(hintColor);
                categoryView.setTextColor(hintColor);
                titleView.setTextColor(textColor);
                storyButton.setTextColor(textColor);
                storyButton.setBackgroundTintList(ColorStateList.valueOf(textColor));
                infoButton.setImageTintMode(PorterDuff.Mode.SRC_IN);
                if(dateView != null)
                    dateView.setTextColor(hintColor);
            }

        }

        @Override
        public void onClick(View v)
        {
            // Show Idiom Dialog
            if(v == infoButton)
            {
                showIdiomDialog(item.getId());
                Log.w("IdiomFragment", item.getId() + " = " + item.getData().text);
            }
            // Show Idiom Dialog with tags
            else if(v == storyButton)
            {
                showIdiomDialogWithTags(item.getId());
            }
            // Open Idiom Activity
            else if(v == itemView)
            {
                openIdiom(item.getId());
            }
        }

    }

    /**
     * Positive ids use view type 0 (cards) and all others type 1, and onCreateViewHolder inflates
     * one layout per type.
     */
    private class IdiomAdapter extends RecyclerView.Adapter
    {
        @Override
        public int getItemViewType(int position)
        {
            int idiomId = idiomIds.get(position);
            return idiomId > 0 ? 0 : 1;
        }

        @Override
        public int getItemCount()
        {
            // Null-safe, so a list that is not yet loaded shows no rows; the other methods index
            // idiomIds only for positions below this count.
            return idiomIds == null ? 0 : idiomIds.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            int id = idiomIds.get(position);
            if(holder instanceof IdiomViewHolder)
            {
                IdiomItem item = getItem(id);
                ((IdiomViewHolder) holder).bind(position, item);
            }
            else if(holder instanceof AdViewHolder)
            {
                ((AdViewHolder) holder).bind(position, id);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            RecyclerView.ViewHolder holder = null;
            LayoutInflater inflater = getLayoutInflater();

            switch(viewType)
            {
                case 0:
                {
                    View itemView = inflater.inflate(R.layout.layout_idiom_list_item, parent, false);
                    holder = new IdiomViewHolder(itemView);
                    break;
                }
                case 1:
                {
                    View itemView = inflater.inflate(R.layout.layout_gdt_list_item, parent, false);
                    holder = new AdViewHolder(itemView);
                    break;
                }
                default:
                    break;
            }
            return holder;
        }

        /**
         * Linear scan that returns the first position holding the id, so duplicates resolve to the
         * earliest, or -1 when absent.
         */
        int positionOf(int idiomId)
        {
            int count = getItemCount();
            for(int i = 0; i < count; i++)
            {
                if(idiomIds.get(i) == idiomId)
                    return i;
            }
            return -1;
        }

    }
}

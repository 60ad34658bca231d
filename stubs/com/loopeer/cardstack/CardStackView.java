package com.loopeer.cardstack;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the card stack library, which is not served: lays the adapter's cards out as a
 * scrolling stack, each card over the one before so that only the top strip of the earlier card
 * shows.
 */
public class CardStackView extends ScrollView {

    /** A card's holder. */
    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** Called when the card opens or closes. */
        public abstract void onItemExpand(boolean expanded);

        public Context getContext() {
            return itemView.getContext();
        }
    }

    /** Makes the cards. */
    public static abstract class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        protected abstract VH onCreateView(ViewGroup parent, int viewType);

        protected abstract void onBindViewHolder(VH holder, int position);
    }

    /** How far a card covers the card before it. */
    private static final int OVERLAP_DP = 96;

    private final LinearLayout stack;
    private final List<ViewHolder> holders = new ArrayList<>();

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stack = new LinearLayout(context);
        stack.setOrientation(LinearLayout.VERTICAL);
        addView(stack);
    }

    public <VH extends ViewHolder> void setAdapter(Adapter<VH> adapter) {
        stack.removeAllViews();
        holders.clear();
        int overlap = (int) (OVERLAP_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            VH holder = adapter.onCreateView(stack, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            if (i > 0)
                ((MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin = -overlap;
            stack.addView(holder.itemView);
            holders.add(holder);
        }
    }

    /** The first card whose holder is of the type, or null. */
    public <T> T findViewHolder(Class<T> type) {
        for (ViewHolder holder : holders) {
            if (type.isInstance(holder))
                return type.cast(holder);
        }
        return null;
    }

    public List<ViewHolder> getViewHolders() {
        return holders;
    }
}

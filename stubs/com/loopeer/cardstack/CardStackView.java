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
    public static abstract class h_2 {
        public final View itemView;

        public h_2(View itemView) {
            this.itemView = itemView;
        }

        /** Called when the card opens or closes. */
        public abstract void a(boolean expanded);

        public Context a() {
            return itemView.getContext();
        }
    }

    /** Makes the cards: a() is their count, a(int) a card's view type. */
    public static abstract class b_2<VH extends h_2> {
        public abstract int a();

        public int a(int position) {
            return 0;
        }

        protected abstract VH b(ViewGroup parent, int viewType);

        protected abstract void b(VH holder, int position);
    }

    /** How far a card covers the card before it. */
    private static final int OVERLAP_DP = 96;

    private final LinearLayout stack;
    private final List<h_2> holders = new ArrayList<>();

    public CardStackView(Context context, AttributeSet attrs) {
        super(context, attrs);
        stack = new LinearLayout(context);
        stack.setOrientation(LinearLayout.VERTICAL);
        addView(stack);
    }

    public <VH extends h_2> void setAdapter(b_2<VH> adapter) {
        stack.removeAllViews();
        holders.clear();
        int overlap = (int) (OVERLAP_DP * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.a(); i++) {
            VH holder = adapter.b(stack, adapter.a(i));
            adapter.b(holder, i);
            if (i > 0)
                ((MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin = -overlap;
            stack.addView(holder.itemView);
            holders.add(holder);
        }
    }

    /** The first card whose holder is of the type, or null. */
    public <T> T a(Class<T> type) {
        for (h_2 holder : holders) {
            if (type.isInstance(holder))
                return type.cast(holder);
        }
        return null;
    }

    public List<h_2> getViewHolders() {
        return holders;
    }
}

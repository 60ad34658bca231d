package com.prirerix.pudding.model.hint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The sections of an idiom page in the order they show.
 */
public class HintList {

    private final List<HintItem> items = new ArrayList<>();

    HintList(HintItem... items) {
        this.items.addAll(Arrays.asList(items));
    }

    /** A copy whose items can change without changing the source's. */
    public HintList(HintList source) {
        for (HintItem item : source.items) {
            items.add(new HintItem(item));
        }
    }

    public List<HintItem> getItems() {
        return items;
    }

    public int size() {
        return items.size();
    }

    public HintItem get(int index) {
        return items.get(index);
    }

    /** Equal when the same sections come in the same order, each shown or not alike. */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof HintList) || ((HintList) other).size() != size())
            return false;
        for (int i = 0; i < size(); i++) {
            HintItem a = get(i), b = ((HintList) other).get(i);
            if (a.id != b.id || a.enabled != b.enabled)
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (HintItem item : items) {
            hash = hash * 31 + item.id * 2 + (item.enabled ? 1 : 0);
        }
        return hash;
    }
}

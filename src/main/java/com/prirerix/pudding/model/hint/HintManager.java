/*
 * Stores the order and on/off state of page sections as a HintList in a JsonStore named "hints",
 * and builds the default list on the first read when none was stored. isEnabled looks a section up
 * by id in that list.
 */
package com.prirerix.pudding.model.hint;

import base.app.util.JsonStore;

/**
 * Which sections an idiom page shows, and in which order; save() keeps them.
 */
public class HintManager extends JsonStore {

    public static final int EXPLAIN = 11;
    public static final int SOURCE = 13;
    public static final int EXAMPLE = 15;
    public static final int SIMILAR = 21;
    public static final int STORY = 25;
    public static final int MEMO = 27;
    public static final int COMPOSE = 29;

    private HintList hints;

    public static HintManager getInstance() {
        return JsonStore.open("hints", HintManager.class);
    }

    public HintList getHintList() {
        if (hints == null) {
            // Only the first item, EXPLAIN, is fixed, so it can be neither moved nor switched; the
            // others start movable, switchable and enabled.
            hints = new HintList(new HintItem(EXPLAIN, "释义", true), new HintItem(SOURCE, "出处", false),
                    new HintItem(EXAMPLE, "例句", false), new HintItem(SIMILAR, "近义", false),
                    new HintItem(STORY, "故事", false), new HintItem(MEMO, "备忘", false),
                    new HintItem(COMPOSE, "写作", false));
        }
        return hints;
    }

    public void setHintList(HintList hints) {
        // Replaces the list that getHintList returns; a null makes the next read build the
        // defaults again.
        this.hints = hints;
    }

    public boolean isEnabled(int hintId) {
        for (HintItem item : getHintList().getItems()) {
            if (item.id == hintId)
                return item.enabled;
        }
        // An id not in the list counts as not shown.
        return false;
    }
}

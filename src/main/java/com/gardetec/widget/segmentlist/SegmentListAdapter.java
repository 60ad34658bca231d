package com.gardetec.widget.segmentlist;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * The adapter of a SegmentListView: rows in groups, each group starting with its header row.
 */
public abstract class SegmentListAdapter extends BaseAdapter {

    /** Shows in the pinned header the group of the row at prevpos; postpos is the row below. */
    public abstract void bindHeaderView(View header, int prevpos, int postpos);

    public abstract int positionOfGroup(int group);

    public abstract int groupOfPosition(int position);
}

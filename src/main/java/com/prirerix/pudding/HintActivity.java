/*
 * Edits the order and on/off state of the hints held by HintManager. HintAdapter keeps its own
 * HintList built from the manager's list. Each row's switch writes into that list's items, and
 * dragging a row's handle reorders the list through ItemTouchHelper and moveItem. On back, the
 * adapter's list is compared with the manager's; only a difference is stored and saved. The result
 * is RESULT_OK after a change and RESULT_CANCELED otherwise.
 */
package com.prirerix.pudding;

import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.widget.HintDivider;
import com.prirerix.pudding.model.hint.HintItem;
import com.prirerix.pudding.model.hint.HintList;
import com.prirerix.pudding.model.hint.HintManager;

import java.util.List;

public class HintActivity extends AppCompatActivity {

    RecyclerView recyclerView;
    HintAdapter hintAdapter;
    ItemTouchHelper touchHelper;
    Toolbar toolbar;

    public static final void start(Fragment fragment, int requestCode){
        FragmentActivity activity = fragment.getActivity();
        Intent intent = new Intent(activity, HintActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Allows vertical dragging only; swipe and long-press drag are off, so a drag can start only
     * from a row's handle.
     */
    ItemTouchHelper.Callback touchCallback = new ItemTouchHelper.Callback() {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

            // Fixed rows report no movement flags, so they can never be picked up.
            HintItem hintItem = ((HintViewHolder)viewHolder).hintItem;
            if(!hintItem.isMovable()){
                return 0;
            }

            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {

            // Checking the target row keeps a movable row from passing a fixed one: dragging onto
            // a fixed row returns false and nothing moves.
            HintItem hintItem = ((HintViewHolder)to).hintItem;
            if(!hintItem.isMovable()){
                return false;
            }

            int fromPosition = from.getAdapterPosition();
            int toPosition = to.getAdapterPosition();
            hintAdapter.moveItem(fromPosition, toPosition);

            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // The row being dragged is raised to elevation 12 at full opacity; clearView sets the
            // elevation back to 0 when the drag ends.
            if(isCurrentlyActive){
                viewHolder.itemView.setElevation(12.0f);
                viewHolder.itemView.setAlpha(1);
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);

            viewHolder.itemView.setElevation(0.0f);
            viewHolder.itemView.setAlpha(1);
        }
    };

    private class HintAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        HintList hintList;

        HintAdapter(){
            HintList source = HintManager.getInstance().getHintList();
            // Edits go to this list; onBackPressed compares it with the manager's list and hands
            // it over only if the two differ.
            hintList = new HintList(source);
        }

        /**
         * Removes and then reinserts, so for [A, B, C] a move from 0 to 2 gives [B, C] and then
         * [B, C, A]; notifyItemMoved animates the same change.
         */
        public void moveItem(int fromPosition, int toPosition){
            List<HintItem> itemList = hintList.getItems();
            itemList.add(toPosition, itemList.remove(fromPosition));

            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public int getItemCount() {
            return hintList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            HintViewHolder hintViewHolder = (HintViewHolder)viewHolder;
            HintItem hintItem = hintList.get(position);

            hintViewHolder.bind(position, hintItem);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View itemView = getLayoutInflater().inflate(R.layout.layout_idiom_hint_item, viewGroup, false);
            HintViewHolder viewHolder = new HintViewHolder(itemView);

            return viewHolder;
        }
    }

    private class HintViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView labelView;
        Switch switchView;
        View dividerView;
        View dragHandle;

        HintItem hintItem;

        public HintViewHolder(View itemView) {
            super(itemView);

            labelView = (TextView)itemView.findViewById(R.id.tv_name);
            switchView = (Switch)itemView.findViewById(R.id.btn_switch);
            dividerView = itemView.findViewById(R.id.iv_line);

            dragHandle = itemView.findViewById(R.id.btn_drag);

            switchView.setOnClickListener(this);
            dragHandle.setClickable(true);
            // A press on the handle starts the drag at once, since long-press drag is off;
            // returning false leaves the touch event to other handlers.
            dragHandle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if(event.getActionMasked() == MotionEvent.ACTION_DOWN){
                        touchHelper.startDrag(HintViewHolder.this);
                        recyclerView.postInvalidateOnAnimation();
                    }
                    return false;
                }
            });
        }

        /**
         * Fixed rows hide their divider and drag handle, and rows that are not switchable hide the
         * switch; the label is the label_fmt_3 string filled with the hint's name.
         */
        void bind(int position, HintItem hintItem){
            this.hintItem = hintItem;

            String text = getString(R.string.label_fmt_3, hintItem.getName());
            labelView.setText(text);

            switchView.setChecked(hintItem.isEnabled());
            switchView.setVisibility(hintItem.isSwitchable() ? View.VISIBLE : View.GONE);

            int visibility = hintItem.isMovable() ? View.VISIBLE : View.GONE;
            dividerView.setVisibility(visibility);
            dragHandle.setVisibility(visibility);
        }

        /**
         * The new state goes straight into the item, which belongs to the adapter's list, so it is
         * kept only when onBackPressed saves that list.
         */
        @Override
        public void onClick(View view) {
            if(view == switchView){
                boolean on = switchView.isChecked();
                this.hintItem.setEnabled(on);
            }
        }
    }

    @Override
    public void onBackPressed() {

        HintManager hintManager = HintManager.getInstance();

        HintList source = hintManager.getHintList();
        HintList current = hintAdapter.hintList;
        // equals decides both whether anything is saved and which result code the caller gets.
        boolean equals = source.equals(current);

        if(!equals){
            hintManager.setHintList(current);
            hintManager.save();
        }

        Log.w("AA", "equals = " + equals);

        setResult(equals ? RESULT_CANCELED : RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hint);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);

        recyclerView.setLayoutManager(layoutManager);
        HintDivider divider = new HintDivider(this);
        divider.setDrawable(getDrawable(R.drawable.shape_divider));
        divider.setInset(getResources().getDimensionPixelSize(R.dimen.idiom_hint_item_padding));
        divider.setShowLast(false);
        recyclerView.addItemDecoration(divider);

        // touchHelper is assigned before the adapter is set, so it exists by the time any row's
        // handle can be pressed.
        touchHelper = new ItemTouchHelper(touchCallback);
        touchHelper.attachToRecyclerView(recyclerView);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        hintAdapter = new HintAdapter();
        recyclerView.setAdapter(hintAdapter);
    }
}

/*
 * Shows a horizontally paged deck of voyage entries loaded from voyage/voyage_ds.json, with an
 * action layout that fades in and out. onCreate loads the dataset, wires the views and attaches a
 * snap helper so each fling settles on one page. When the first entry has no id it gets a separate
 * "next" view, drawn from a downscaled and blurred copy of its image; other entries show their
 * image unblurred as a card background. Tapping a page toggles the action layout and starting a
 * drag from rest hides it, with the layout's alpha serving as the only record of whether it is
 * shown.
 */
package com.prirerix.dict;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.dict.dataset.voyage.VoyageDataset;
import com.prirerix.dict.dataset.voyage.VoyageEntity;
import com.prirerix.pudding.utils.BlurUtils;
import com.prirerix.pudding.util.DisplayUtils;

import java.util.HashMap;

import base.app.util.JsonLoader;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

public class VoyageActivity extends AppCompatActivity implements View.OnClickListener {

    View actionLayout;
    View closeButton;
    View actionButton;

    RecyclerView recyclerView;
    VoyageAdapter adapter;

    HashMap<VoyageEntity, Bitmap> bitmapCache;
    VoyageDataset voyageData;

    /**
     * Hides the action layout only on the idle-to-dragging transition, so a drag that interrupts a
     * settling fling leaves it alone. lastState keeps the previous state between callbacks.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        int lastState = RecyclerView.SCROLL_STATE_IDLE;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (lastState == RecyclerView.SCROLL_STATE_IDLE) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (isActionVisible()) {
                        setActionVisible(false);
                    }
                }
            }

            lastState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    };

    public static final void start(Activity sourceActivity) {
        Intent intent = new Intent(sourceActivity, VoyageActivity.class);
        sourceActivity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voyage);

        voyageData = JsonLoader.load(App.getContext(), "voyage/voyage_ds.json", VoyageDataset.class);
        // Holds the blurred bitmap for each entry for the life of the activity, so rebinding a
        // recycled page does not draw and blur again.
        bitmapCache = new HashMap<>();

        actionLayout = findViewById(R.id.action_layout);
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(this);
        actionButton = findViewById(R.id.btn_action);
        actionButton.setOnClickListener(this);

        // Starts hidden; isActionVisible treats any alpha above zero as shown.
        actionLayout.setAlpha(0);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_list_view);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(llm);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);

        // Adds an elastic bounce at both ends of the horizontal list.
        OverScrollDecoratorHelper.setUpOverScroll(recyclerView, OverScrollDecoratorHelper.ORIENTATION_HORIZONTAL);


        adapter = new VoyageAdapter();
        recyclerView.setAdapter(adapter);



        // 第一项为“下一个”时，默认滚动到第一张卡片
        if (adapter.getItemCount() > 1) {
            // The getItemCount() > 1 check above guarantees that both index 0 here and position 1
            // below exist.
            VoyageEntity v = voyageData.get(0);
            if (TextUtils.isEmpty(v.getId())) {
                recyclerView.scrollToPosition(1);
            }
        }

    }

    boolean isActionVisible() {
        return actionLayout.getAlpha() > 0;
    }

    void setActionVisible(boolean visible) {
        // The XOR makes this do nothing when the state already matches, so repeated calls do not
        // restart the animation.
        if (isActionVisible() ^ visible) {
            actionLayout.animate().cancel();
            if (visible) {
                // Setting 0.01 before animating makes isActionVisible report true at once, so a
                // second tap during the fade-in hides the layout instead of showing it again.
                actionLayout.setAlpha(0.01f);
                actionLayout.animate().alpha(1f);
            } else {
                // During the fade-out the alpha stays above zero, so isActionVisible keeps
                // returning true until the animation ends.
                actionLayout.animate().alpha(0);
            }
        }
    }

    void toggleActionVisible() {
        setActionVisible(!isActionVisible());
    }


    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            onBackPressed();
        }
    }

    /**
     * Looks up the entry first and blurs only on a miss. A null result is stored too, but get
     * cannot tell it from an absent key, so such an entry is rebuilt on every call.
     */
    Bitmap getCachedBitmap(VoyageEntity item) {
        Bitmap bmp = bitmapCache.get(item);
        if (bmp != null) {
            return bmp;
        }

        bmp = createBlurredBitmap(getImageResId(item));

        bitmapCache.put(item, bmp);


        return bmp;
    }

    /**
     * Resolves the image name to a drawable id by name lookup. An empty name, or one that matches
     * no drawable (getIdentifier returns 0), falls back to R.drawable.wl07, so the result is never
     * 0.
     */
    int getImageResId(VoyageEntity item) {
        final String imageName = item.getImage();
        if (TextUtils.isEmpty(imageName)) {
            return R.drawable.wl07;
        }

        int resId = getResources().getIdentifier(imageName, "drawable", getPackageName());
        if (resId == 0) {
            resId = R.drawable.wl07;
        }

        return resId;
    }

    /**
     * Draws the image at screen width and twice that height into a bitmap a quarter of that size,
     * then passes it to BlurUtils.blur with 12.5f. On a 1080-pixel-wide screen the bounds are 1080
     * by 2160, the bitmap is 270 by 540 and the canvas scale is 0.25. Integer division makes the
     * ratio slightly under 0.25 when the width is not a multiple of 4.
     */
    Bitmap createBlurredBitmap(int resId) {
        Drawable drawable = getDrawable(resId);
        if (drawable == null) {
            return null;
        }

        final int width = DisplayUtils.getScreenWidth();
        final int height = width  * 2;

        drawable.setBounds(0, 0, width, height);

        final int bmpWidth = width / 4;
        final int bmpHeight = height / 4;

        float ratio = bmpWidth * 1f / width;

        Bitmap bmp = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);


        Canvas canvas = new Canvas(bmp);
        canvas.scale(ratio, ratio);
        drawable.draw(canvas);

        Bitmap backgroundBitmap = BlurUtils.blur(this, bmp, 12.5f, true);

        return backgroundBitmap;
    }


    private class VoyageAdapter extends RecyclerView.Adapter {

        static final int VIEW_TYPE_CARD = 0;
        static final int VIEW_TYPE_NEXT = 1;

        @Override
        public int getItemCount() {
            return voyageData.size();
        }

        /**
         * Only the first entry can become the next view, and only when its id is empty; every
         * other position is a card.
         */
        @Override
        public int getItemViewType(int position) {
            // 第一项没有id时，显示为“下一个”
            if (position == 0 && TextUtils.isEmpty(voyageData.get(position).getId())) {
                return VIEW_TYPE_NEXT;
            }

            return VIEW_TYPE_CARD;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder itemHolder, int position) {
            VoyageEntity item = voyageData.get(position);

            if (itemHolder instanceof VoyageCardHolder) {
                ((VoyageCardHolder) itemHolder).bind(position, item);
            } else if (itemHolder instanceof VoyageNextHolder) {
                ((VoyageNextHolder) itemHolder).bind(position, item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = getLayoutInflater();

            // getItemViewType returns only the two constants, so one of the cases always assigns
            // vh.
            RecyclerView.ViewHolder vh = null;

            switch (viewType) {
                case VIEW_TYPE_CARD: {
                    View view = inflater.inflate(R.layout.layout_voyage_item, parent, false);
                    vh = new VoyageCardHolder(view);
                    break;
                }
                case VIEW_TYPE_NEXT: {
                    View view = inflater.inflate(R.layout.layout_voyage_next_item, parent, false);
                    vh = new VoyageNextHolder(view);
                    break;
                }
                default:
                    break;
            }

            return vh;
        }

    }

    private class VoyageNextHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView nextIcon;

        public VoyageNextHolder(View itemView) {
            super(itemView);

            nextIcon = (ImageView) itemView.findViewById(R.id.iv_next);

            itemView.setOnClickListener(this);
        }

        void bind(int position, VoyageEntity item) {
            // Uses the cached blurred bitmap, not the raw image that cards use.
            Bitmap bmp = getCachedBitmap(item);
            nextIcon.setImageBitmap(bmp);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                toggleActionVisible();
            }
        }
    }

    private class VoyageCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        View cardInfo;
        TextView nameView;
        TextView dateView;
        View container;

        public VoyageCardHolder(View itemView) {
            super(itemView);

            cardInfo = itemView.findViewById(R.id.card_info);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            container = itemView.findViewById(R.id.container);

            cardInfo.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        void bind(int position, VoyageEntity item) {
            nameView.setText(item.getName());
            dateView.setText(item.getDate());

            final int imgResId = getImageResId(item);

            // Sets the full-resolution image directly as the background, with no blur and no
            // caching.
            container.setBackgroundResource(imgResId);
        }

        @Override
        public void onClick(View v) {
            if (v == itemView) {
                toggleActionVisible();
            }
        }
    }
}

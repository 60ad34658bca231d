/*
 * Shows a horizontal list of format schemes, which are the repository's scheme list with one extra
 * scheme appended at the end. Each card previews the scheme's alignment, colours, background,
 * typeface and tinted frame. Tapping a card moves the check mark by setting schemeId and redrawing
 * the list. It posts SchemeChosenEvent only when the tapped id differs from selectedSchemeId, so
 * repeated taps on the same card post once. onActivityCreated runs after onViewCreated, so the
 * RecyclerView already exists when the adapter and frame dimensions are set. The title bar's back
 * button calls onBackPressed, and its other handled button posts a NavigateEvent.
 */
package com.prirerix.pudding.compose;

import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.prirerix.pudding.background.data.BackgroundRepository;
import com.prirerix.pudding.compose.event.NavigateEvent;
import com.prirerix.pudding.compose.event.SchemeChosenEvent;
import com.prirerix.pudding.typeface.data.FontManager;
import com.prirerix.pudding.frame.data.FrameRepository;
import com.prirerix.pudding.frame.data.FrameStyle;
import com.prirerix.pudding.scheme.data.Scheme;
import com.prirerix.pudding.scheme.data.SchemeList;
import com.prirerix.pudding.scheme.data.SchemeRepository;
import com.prirerix.pudding.util.DisplayUtils;
import com.prirerix.pudding.widget.FormatTitleBar;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Format setting scheme list panel
 */
public class SchemeFragment extends Fragment implements FormatTitleBar.OnButtonClickListener {

    FormatTitleBar titleBar;

    RecyclerView recyclerView;

    SchemeAdapter adapter;

    // preview setting
    int frameWidth;
    int frameHeight;

    // id of the checked scheme
    String schemeId = "";

    // id of the scheme last posted as chosen
    String selectedSchemeId = "";

    // fallback frame scale
    float defaultScale = 0.38200003F;

    @Override
    public void onButtonClick(FormatTitleBar bar, int what) {
        // Only codes 5 and 1 are handled, and any other button code is ignored.
        switch (what) {
            case 5:
                getActivity().onBackPressed();
                break;

            case 1:
                EventBus.getDefault().post(new NavigateEvent());
                break;

            default:
                break;
        }
    }

    /**
     * Replaces any existing arguments with a bundle holding only this id. The id is read in
     * onActivityCreated, so it takes effect only if set before that point.
     */
    public void setSchemeId(String schemeId) {
        Bundle args = new Bundle();
        args.putString("schemeId", schemeId);
        super.setArguments(args);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // The default "" leaves no card checked unless a scheme's id is itself empty.
            schemeId = args.getString("schemeId", "");
        }

        DisplayUtils.init();
        // Read once here and used by every applyFrame call as the visible size of the frame box.
        frameWidth = getResources().getDimensionPixelSize(R.dimen.format_frame_width);
        frameHeight = getResources().getDimensionPixelSize(R.dimen.format_frame_height);

        // The adapter is built once; later changes to the repository's lists are not picked up.
        SchemeList schemeList = SchemeRepository.getInstance().getSchemeList();
        Scheme scheme = SchemeRepository.getInstance().getExtraScheme();
        adapter = new SchemeAdapter(schemeList, scheme);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scheme, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler_list_view);
        // Horizontal layout, not reversed, so the list runs from the first repository scheme to
        // the extra scheme.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.scheme_title);
        titleBar.setEditable(false);
        titleBar.setBackable(true);
        titleBar.setOnButtonClickListener(this);
    }

    private class SchemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<Scheme> schemes = new ArrayList<>();

        /**
         * Keeps the order of the repository list, with the extra scheme always in the last
         * position.
         */
        SchemeAdapter(SchemeList schemeList, Scheme scheme) {
            schemes.addAll(schemeList.getSchemes());
            schemes.add(scheme);
        }

        @Override
        public int getItemCount() {
            return schemes.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
            Scheme scheme = schemes.get(index);
            SchemeViewHolder itemView = (SchemeViewHolder) viewHolder;
            itemView.bind(index, scheme);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.layout_scheme_item, parent, false);
            return new SchemeViewHolder(view);
        }
    }

    private class SchemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // the scheme to bind
        Scheme scheme;

        // frame
        Drawable frameDrawable;

        CardView colorCard;
        View backgroundView;
        ImageView frameView;

        TextView textView;
        View checkedView;
        TextView nameView;

        public SchemeViewHolder(View itemView) {
            super(itemView);
            colorCard = (CardView) itemView.findViewById(R.id.card_color);
            backgroundView = itemView.findViewById(R.id.view_bg);
            frameView = (ImageView) itemView.findViewById(R.id.iv_frame);

            textView = (TextView) itemView.findViewById(R.id.tv_text);
            checkedView = itemView.findViewById(R.id.iv_checked);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            colorCard.setOnClickListener(this);
        }

        /** show scheme by index and scheme */
        void bind(int index, Scheme scheme) {
            // Called on every bind before any of the scheme's getters are read.
            SchemeRepository.getInstance().prepare(scheme);

            this.scheme = scheme;
            // Clears the frame kept from a previous bind, because holders are recycled; applyFrame
            // sets it again only when a frame resource is found.
            this.frameDrawable = null;

            applyTextStyle();
            applyFrame();

            // mark selected
            checkedView.setVisibility(View.INVISIBLE);
            // The mark is reset on every bind so a recycled card does not keep a stale check, and
            // ids are compared case-insensitively.
            if (schemeId.equalsIgnoreCase(scheme.getId())) {
                checkedView.setVisibility(View.VISIBLE);
            }

            // set font text
            textView.setText(scheme.getText());
            nameView.setText(scheme.getName());
        }

        /** set text style, background and font */
        void applyTextStyle() {
            // set align
            Layout.Alignment hAlign = scheme.getAlignment();
            // Maps center to TEXT_ALIGNMENT_CENTER, opposite to TEXT_ALIGNMENT_TEXT_END, and
            // anything else, such as ALIGN_NORMAL, to TEXT_ALIGNMENT_TEXT_START.
            int tAlign = hAlign == Layout.Alignment.ALIGN_CENTER ? View.TEXT_ALIGNMENT_CENTER : View.TEXT_ALIGNMENT_TEXT_START;
            tAlign = hAlign == Layout.Alignment.ALIGN_OPPOSITE ? View.TEXT_ALIGNMENT_TEXT_END : tAlign;
            textView.setTextAlignment(tAlign);

            // set font color
            int textColor = scheme.getTextColor();
            textView.setTextColor(textColor);

            // set card background
            int cardColor = scheme.getBackgroundColor();
            colorCard.setCardBackgroundColor(cardColor);

            // set background
            String backgroundId = scheme.getBackgroundId();
            int bgRes = BackgroundRepository.getInstance().getResourceId(backgroundId);
            // A resource id of 0 means no background, so the view's background is cleared rather
            // than left from a recycled card.
            if (bgRes != 0)
                backgroundView.setBackgroundResource(bgRes);
            else
                backgroundView.setBackground(null);

            // set typeface
            String fontId = scheme.getFontId();
            Typeface typeface = FontManager.getInstance().getTypeface(fontId);
            textView.setTypeface(typeface);
        }

        /** set frame style */
        void applyFrame() {
            String frameId = scheme.getFrameId();
            int res = 0;
            FrameStyle style = null;
            // A null or empty frame id skips both lookups, leaving res at 0 and style at null; the
            // image is then cleared and the scale step is skipped.
            if (!TextUtils.isEmpty(frameId)) {
                style = FrameRepository.getInstance().getStyle(frameId);
                res = FrameRepository.getInstance().getResourceId(frameId);
            }

            if (res != 0) {
                // Mutated, so the tint stays on this card instead of every drawable of the frame.
                Drawable frameDrawable = getResources().getDrawable(res, null).mutate();
                this.frameDrawable = frameDrawable;

                // The tint colour comes from the scheme's text colour combined with the adjusted
                // background colour, so the frame is coloured to suit both.
                int backgroundColor = BackgroundRepository.adjustColor(scheme.getBackgroundColor());
                int frameColor = FrameRepository.computeColor(scheme.getTextColor(), backgroundColor);
                PorterDuffColorFilter filter = FrameRepository.getInstance().getColorFilter(frameColor);
                frameDrawable.setColorFilter(filter);

                frameView.setImageDrawable(frameDrawable);
            }
            else {
                frameView.setImageDrawable(null);
            }

            // compute frame scale
            if (style != null) {
                float scale = style.getScale();
                // Accepted scales lie in (0, 1]. A style scale of 0 or 1.5 is replaced by
                // defaultScale.
                if (scale <= 0 || scale > 1) {
                    // out of range, use the fallback
                    scale = defaultScale;
                }

                int frameW = frameWidth;
                int frameH = frameHeight;
                ViewGroup.LayoutParams lp = frameView.getLayoutParams();
                // The layout box is enlarged by 1/scale and the view is then drawn at scale, so
                // its visible size equals the frame dimensions. For example, a frameWidth of 100
                // with a scale of 0.5 gives lp.width 200, which is drawn at 200 × 0.5 = 100.
                lp.width = (int) (frameW / scale);
                lp.height = (int) (frameH / scale);

                frameView.setScaleX(scale);
                frameView.setScaleY(scale);
            }
        }

        @Override
        public void onClick(View view) {
            if (view == colorCard) {
                String id = scheme.getId();
                // Only a new checked id triggers a full redraw, which moves the mark to this card
                // and clears it from the others.
                if (!id.equalsIgnoreCase(schemeId)) {
                    SchemeFragment.this.schemeId = id;
                    adapter.notifyDataSetChanged();
                }

                // An empty selectedSchemeId always lets the post through, even if this card was
                // already checked from the arguments. For example, tapping A posts, tapping A
                // again returns, tapping B posts, and tapping A posts again.
                if (!TextUtils.isEmpty(selectedSchemeId)) {
                    if (id.equalsIgnoreCase(selectedSchemeId))
                        return;
                }

                selectedSchemeId = id;
                EventBus.getDefault().post(new SchemeChosenEvent(scheme));
            }
        }
    }
}

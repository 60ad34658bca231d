/*
 * Shows dictionary entries as a horizontally paging list, one rendered entry per page, and turns
 * taps on links inside the entry text into dialogs, sheets or editors. setIdList fills idList and
 * picks the start position. onActivityCreated then creates the adapter, scrolls to that page and
 * calls selectPosition, which sets the toolbar title and favorite icon and records history. After
 * each scroll settles, the scroll listener and PagerSnapHelper report the new page, and
 * getCurrentId reads idList at currentPosition for the toolbar, edit, share and format actions.
 * Formatting events received between onStart and onStop change the shared ThemeManager theme and
 * rebind every page, while openFormatSheet and closeBottomSheet swap the toolbar and bottom bar
 * for a sheet of child fragments.
 */
package com.prirerix.pudding.compose;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.lib.dict.data.Idiom;
import app.lib.dict.data.FavoriteStore;
import app.lib.dict.data.IdiomDictionary;
import core.dict.idiom.source.IdSource;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.dict.EditActivity;
import com.prirerix.dict.MemoEditActivity;
import com.prirerix.dict.state.ActivityState;
import com.prirerix.pudding.ComposeActivity;
import com.prirerix.pudding.HintActivity;
import com.prirerix.pudding.ShareActivity;
import com.prirerix.pudding.data.IdList;
import com.prirerix.pudding.compose.event.ColorEvent;
import com.prirerix.pudding.compose.event.FontEvent;
import com.prirerix.pudding.compose.event.FontFamilyEvent;
import com.prirerix.pudding.compose.event.FrameStyleEvent;
import com.prirerix.pudding.compose.event.NavigateEvent;
import com.prirerix.pudding.compose.event.SchemeChosenEvent;
import com.prirerix.pudding.compose.event.ShadowEvent;
import com.prirerix.pudding.compose.event.SizeEvent;
import com.prirerix.pudding.compose.event.SpacingEvent;
import com.prirerix.pudding.compose.event.TextStyleEvent;
import com.prirerix.pudding.compose.theme.Theme;
import com.prirerix.pudding.compose.theme.ThemeManager;
import com.prirerix.pudding.frame.data.FrameStyle;
import com.prirerix.pudding.frame.data.FrameRepository;
import com.prirerix.pudding.text.ActionSpan;
import com.prirerix.pudding.text.IdiomSpan;
import com.prirerix.pudding.text.SpanClickListener;
import com.prirerix.pudding.helper.SpanHelper;
import com.prirerix.pudding.render.TextRenderer;
import com.prirerix.pudding.model.hint.HintManager;
import com.prirerix.pudding.scheme.data.Scheme;
import com.prirerix.pudding.share.ShareSupport;
import com.prirerix.pudding.util.DisplayUtils;
import com.prirerix.pudding.typeface.data.FontManager;
import com.prirerix.pudding.widget.PreviewLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * The fragment is itself the click listener for the edit button, the toolbar menu listener and the
 * action callback passed to QuickSightDialog.
 */
public class ComposeFragment extends Fragment implements
        View.OnClickListener,
        Toolbar.OnMenuItemClickListener, QuickSightDialog.ActionCallback {

	/**
     * 成语
     */
    private class IdiomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        NestedScrollView scrollView;
        PreviewLayout previewLayout;
        TextView idiomView;
        View memoButton;
        ImageView memoIcon;
        TextView memoText;
        /**
         * The ItemData from the last bind; onClick reads its id to open the memo editor.
         */
        ItemData data;

        /**
         * Memo button clicks go to this holder, while touches on the entry text go to the
         * fragment's single touchListener, which every holder shares.
         */
        IdiomViewHolder(View itemView) {
            super(itemView);
            scrollView = (NestedScrollView) itemView.findViewById(R.id.sv_scroll);
            previewLayout = (PreviewLayout) itemView.findViewById(R.id.layout_preview);
            idiomView = (TextView) itemView.findViewById(R.id.tv_idiom);
            memoButton = itemView.findViewById(R.id.btn_memo);
            memoIcon = (ImageView)itemView.findViewById(R.id.iv_memo);
            memoText = (TextView)itemView.findViewById(R.id.tv_memo);

            memoButton.setOnClickListener(this);
            idiomView.setOnTouchListener(touchListener);
        }

        /**
         * The memo button is shown only while the memo hint is enabled and the rendered entry does
         * not already contain it.
         */
        void bind(int position, ItemData data) {
            // Kept so a later memo click opens the editor for the entry bound here, not for
            // whatever page is current.
            this.data = data;

            //备忘录按钮
            boolean show = HintManager.getInstance().isEnabled(HintManager.MEMO);
            if(show)
                show = !TextRenderer.contains(data.entry, HintManager.MEMO);
            memoButton.setVisibility(show ? View.VISIBLE : View.GONE);

            // The theme is read again on every bind, so format events take effect through
            // notifyDataSetChanged alone.
            applyPreview(previewLayout, idiomView);
            applyMemoStyle();

            CharSequence text = data.getText();
            if(text instanceof Spannable) {
            	Spannable spanned = (Spannable)text;

                //避免重复挂接span
                SpanClickListener[] spans = spanned.getSpans(0, spanned.length(), SpanClickListener.class);
                // If the text already carries SpanClickListener spans from an earlier bind, they
                // are pointed at this holder's TextView instead of stacking another listener on
                // the same text.
                if(spans != null && spans.length > 0) {
                    for(SpanClickListener s : spans) {
                        s.setTextView(idiomView);
                    }
                }
                else {
                    SpanClickListener listener = new SpanClickListener(idiomView);
                    // One listener covers the whole text, and the inclusive-inclusive flags let it
                    // also cover text inserted at either end.
                    spanned.setSpan(listener, 0, spanned.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            idiomView.setText(text);

            //滚动到顶部
            scrollView.scrollTo(0, 0);

            //应用文本格式
            applyFormat(idiomView);

            //高质量断行
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                idiomView.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
        }

        /**
         * Gives the memo label and icon the theme's font family and text color so they match the
         * entry text; it runs on every bind, so theme changes reach it too.
         */
        void applyMemoStyle() {
        	Theme theme = ThemeManager.getInstance().getTheme();

            String fontFamily = theme.getFontFamily();
            Typeface typeface = FontManager.getInstance().getTypeface(fontFamily);
            int color = theme.getTextColor();
            memoText.setTypeface(typeface);
            memoText.setTextColor(color);

            //小图标的着色需要通过设置tint
            ColorStateList stateList = ColorStateList.valueOf(color);
            memoIcon.setImageTintList(stateList);
        }

        @Override
        public void onClick(View v) {
            if(v == memoButton) {
                // The editor's result comes back to onActivityResult as REQ_MEMO, which rebinds
                // the snapped page and scrolls it to the bottom.
                MemoEditActivity.startForResult(ComposeFragment.this, REQ_MEMO, data.id);
            }
        }
    }

    /**
     * 广告视图控制
     */
    private class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Used for pages whose list value is zero or negative; bindAd receives that raw value as
         * its second argument.
         */
        public AdViewHolder(View itemView) {
            super(itemView);
        }

        void bindAd(int position, int unitId) {
        }
    }

    /**
     * Reads the fragment's idList directly, so any change to idList must be followed by a notify
     * call or a new adapter.
     */
    private class IdiomAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Positive values are idiom pages and others are ad pages; for example 42 gives type
            // 0, while 0 or -3 gives type 1.
            int id = idList.get(position);
            return id > 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the adapter can be attached before any list is set.
            return idList == null ? 0 : idList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only 0 or 1, and the two cases map them to the idiom and ad
            // layouts.
            RecyclerView.ViewHolder viewHolder = null;

            LayoutInflater layoutInflater = getLayoutInflater();
            switch(viewType) {
                case 0: {
                    // attachToRoot is false because RecyclerView adds the item view to the parent
                    // itself.
                    View itemView = layoutInflater.inflate(R.layout.layout_compose_idiom_item, parent, false);
                    viewHolder = new IdiomViewHolder(itemView);
                    break;
                }
                case 1: {
                    View itemView = layoutInflater.inflate(R.layout.layout_compose_advert_item, parent, false);
                    viewHolder = new AdViewHolder(itemView) ;
                    break;
                }
            }

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Chooses the bind by holder class; idiom pages get their ItemData through
            // getItemData(id), and ad pages get the raw value as the unit id.
            int id = idList.get(position);
            if(holder instanceof IdiomViewHolder) {
                ((IdiomViewHolder)holder).bind(position, getItemData(id));
            }
            else if(holder instanceof AdViewHolder) {
                ((AdViewHolder)holder).bindAd(position, id);
            }
        }
    }

    /**
     * Pairs an entry id with its loaded Idiom and its rendered text, which the touch listener and
     * getIdiomIds scan for spans.
     */
    private class ItemData {
        int id;
        Idiom entry;
        CharSequence text;

        ItemData(Context context, int id, Idiom entry, CharSequence text) {
            this.id = id;
            this.entry = entry;
            this.text = text;
        }

        CharSequence getText() { return text; }
    }

    /**
     * Request codes for the activities this fragment starts, matched in onActivityResult; they
     * only need to differ from each other.
     */
    static final int REQ_SETTINGS = 0x1001;
    static final int REQ_COMPOSE = 0x1002;
    static final int REQ_MEMO = 0x1003;

    Toolbar toolbar;
    RecyclerView recyclerView;
    IdiomAdapter adapter;
    /**
     * Makes the horizontal list stop on one whole page; getSnapPosition also asks it which page
     * that is.
     */
    PagerSnapHelper snapHelper;

    /**
     * bottomSheetView is the wrapper whose visibility is toggled, while bottomSheetContainer
     * supplies the id that the sheet fragment is placed into.
     */
    View bottomSheetView;
    View bottomSheetContainer;
    
    View editButton;

    /**
     * Created on first use in getItemData and replaced after a settings result so that pages
     * render with the new settings.
     */
    TextRenderer textRenderer;

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Acts only once scrolling is idle, so pages passed during a fling are never selected
            // or added to history.
            if(newState == RecyclerView.SCROLL_STATE_IDLE) {

                int position = getSnapPosition();
                // Skips reselecting when the scroll settles back on the same page, which would
                // otherwise add the same id to history again.
                if(currentPosition != position)
                    selectPosition(position);
            }
        }
    };

    //在TextView上检测短按，分发成语链接及操作链接的点击
    View.OnTouchListener touchListener = new View.OnTouchListener() {
    	
        // Time of the last ACTION_DOWN; a single listener instance serves every page's TextView,
        // so this value is shared between them.
        long downTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            int action = event.getActionMasked();
            TextView textView = (TextView)v;
            // Every path returns false, so the TextView still handles the touch itself; while text
            // is selected, taps are not treated as link clicks.
            if(textView.hasSelection())
                return false;

            CharSequence text = textView.getText();
            if(!(text instanceof Spanned))
                return false;

            if(action == MotionEvent.ACTION_DOWN) {
                downTime = event.getEventTime();
                return false;
            }
            else if(action == MotionEvent.ACTION_UP) {
                //按下时间过长不作为点击
                if(event.getEventTime() - downTime >= 200)
                    return false;

                //相对于TextView左上角的位置
                int x = (int) event.getX();
                // Converts view coordinates to layout coordinates by removing total padding
                // (compound drawables included) and adding the scroll offset; for example, touch x
                // 60 with padding 16 and scrollX 0 gives 44.
                int y = (int) event.getY();

                x -= textView.getTotalPaddingLeft();
                y -= textView.getTotalPaddingTop();

                x += textView.getScrollX();
                y += textView.getScrollY();

                Layout layout = textView.getLayout();
                // Taps below the last line are ignored; getLineForVertical would otherwise map
                // them onto the last line.
                if(y > layout.getLineBottom(layout.getLineCount() - 1))
                    return false;

                boolean handled = true;

                int line = layout.getLineForVertical(y);
                float left = layout.getLineLeft(line);
                float right = layout.getLineRight(line);

                // A tap outside the horizontal extent of the line's text cannot hit an idiom link,
                // but it still goes on to the action-link lookup below.
                if(x < left || x > right)
                    handled = false;

                if(handled) {
                    //点击的成语
                    Spanned spanned = (Spanned) text;

                    // getOffsetForHorizontal gives the character offset nearest x, and
                    // getSpans(off, off) returns spans covering it; only the first span is used.
                    int off = layout.getOffsetForHorizontal(line, x);
                    IdiomSpan[] spans = spanned.getSpans(off, off, IdiomSpan.class);
                    if (spans == null || spans.length == 0) {
                        handled = false;
                    }
                    else {
                        IdiomSpan action1 = spans[0];
                        onIdiomSpanClick(action1);
                        handled = true;
                    }
                }

                //菜单点击
                if(!handled) {

                    // The action lookup uses a looser test: any x within the content width is
                    // accepted, and the offset is clamped to the line, so a tap in the blank area
                    // to the right of a short line still reaches that line's last characters.
                    float x2 = x;
                    float textWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();

                    if(x2 < 0 || x2 > textWidth)
                        return false;

                    Spanned spanned = (Spanned) text;

                    int off = layout.getOffsetForHorizontal(line, x2);
                    ActionSpan[] spans = spanned.getSpans(off, off, ActionSpan.class);
                    if (spans == null || spans.length == 0)
                        return false;

                    ActionSpan action2 = spans[0];
                    onActionSpanClick(action2);
                }
            }

            return false;
        }
    };

    /**
     * Rendered items keyed by entry id, checked first by getItemData and cleared after a settings
     * result.
     */
    SparseArray<ItemData> holders = new SparseArray<>();
    /**
     * Stays null until setIdList runs; onActivityCreated substitutes a fixed list when it is still
     * null or empty.
     */
    IdList idList = null;
    /**
     * Adapter position of the selected page; resetIdList sets it from the requested id, and
     * selectPosition updates it after scrolls.
     */
    int currentPosition = 0;
    /**
     * Set by openFormatSheet and cleared by closeBottomSheet; closeBottomSheetIfOpen checks it to
     * decide whether a back press is consumed.
     */
    ComposeBottomSheet bottomSheet = null;

    void checkState() {

        FragmentActivity activity = getActivity();
        // Returns early when the fragment is detached or the activity is not ready according to
        // ActivityState.
        if (activity == null) return;

        if (!ActivityState.isReady(activity)) return;

        if (idList != null && idList.size() <= 0) {
        }
    }

    /**
     * Only replaces the list and the start position; it does not notify the adapter, scroll or
     * update the toolbar. onActivityCreated applies whatever list is set by then.
     */
    public void setIdList(int id, IdSource idSource) {
        resetIdList(id, idSource);
    }

    /**
     * The theme is read from ThemeManager on every call, so edits made by the event handlers apply
     * on the next bind.
     */
    void applyFormat(TextView textView) {

        FragmentActivity activity = getActivity();

        ThemeManager themeManager = ThemeManager.getInstance();

        Theme theme = themeManager.getTheme();

        //设置文本格式
        SpanHelper.applyFormat(activity, theme, textView);
    }

    @Override
    public void onAction(QuickSightDialog dialog, int actionId) {

        // With no idiom in the dialog nothing happens, and only the one action id checked below is
        // handled.
        Idiom entry = dialog.getIdiom();
        if(entry == null) return;

        //查看详情
        if(actionId == 17) {
            // Passes the ids of the idioms linked from the current page (null if there are none)
            // along with the dialog's entry id.
            int ids[] = getIdiomIds();
            ComposeActivity.start(getActivity(), entry.getId(), ids);
        }
    }

    void onActionSpanClick(ActionSpan action) {

        String actionName = action.getAction();
        if(TextUtils.isEmpty(actionName)) return;
        // Action names match case-insensitively, so "Memo" and "MEMO" both open the memo editor;
        // unknown names do nothing. Both actions use the current page's id, not anything from the
        // span.
        if(actionName.equalsIgnoreCase("compose")) {
            int id = getCurrentId();
            if(id > 0)
                EditActivity.start(this, REQ_COMPOSE, id);
        }
        else if(actionName.equalsIgnoreCase("memo")) {
            int id = getCurrentId();
            if(id > 0)
                MemoEditActivity.startForResult(this, REQ_MEMO, id);
        }
    }

    void onIdiomSpanClick(IdiomSpan span) {

        String name = span.getType();
        if(TextUtils.isEmpty(name)) return;

        // Span types match case-sensitively here. Idiom text found in the dictionary opens
        // QuickSightDialog, whose actions come back to onAction, and text not found there opens
        // ComposeSheetFragment, as "browse" spans do.
        if(name.equals("idiom")) {
            String text = span.getValue();
            if (TextUtils.isEmpty(text)) return;

            IdiomDictionary.Entry idiomEntry = App.getInstance().getDictionary().findByText(text);
            if(idiomEntry != null)
                QuickSightDialog.show(getChildFragmentManager(), idiomEntry.id, true, this);
            else ComposeSheetFragment.show(getChildFragmentManager(), 11, text);
        }
        else if(name.equals("browse")) {
            String text = span.getValue();
            if (TextUtils.isEmpty(text)) return;

            ComposeSheetFragment.show(getChildFragmentManager(), 11, text);
        }
    }

    void applyPreview(PreviewLayout previewLayout, TextView textView) {

        FragmentActivity activity = getActivity();

        ThemeManager themeManager = ThemeManager.getInstance();
        Theme theme = themeManager.getTheme();

        //设置文本格式
        SpanHelper.applyPreview(activity, theme, previewLayout, textView, false);
    }

    /**
     * Checks holders first; on a miss it loads the Idiom from the dictionary and renders it with
     * textRenderer, which is created on first use with the current activity.
     */
    ItemData getItemData(int id) {

        ItemData data = holders.get(id);
        if(data != null) return data;

        Idiom entry = App.getInstance().getDictionary().getIdiom(id);

        if(textRenderer == null)
            textRenderer = TextRenderer.create(getActivity(), true);

        CharSequence text = textRenderer.render(entry);
        data = new ItemData(getActivity(), id, entry, text);

        return data;
    }

    /**
     * Resets the theme first so that the final notifyDataSetChanged redraws pages in the restored
     * theme. It reads the sheet through getBottomSheet() before clearing the field, so the field
     * must still point at the open sheet, and it uses getView(), so the view must exist.
     */
    public void closeBottomSheet() {
        FragmentManager fragmentManager;

        //还原主题
        ThemeManager.getInstance().reset();

        ((ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams()).bottomMargin = 0;

        toolbar.setVisibility(View.VISIBLE);

        //隐藏底部表单容器
        bottomSheetView.setVisibility(View.GONE);
        fragmentManager = getChildFragmentManager();

        //移除表单
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(getBottomSheet());
        // commit() schedules the removal on the fragment manager instead of running it right away.
        transaction.commit();

        bottomSheet = null;

        //恢复底部栏
        View barView = getView().findViewById(R.id.composer_bottom_bar_container);
        barView.setVisibility(View.VISIBLE);

        adapter.notifyDataSetChanged();
    }

    /**
     * A null source gives a one-page list of currentId; otherwise the first count ids are copied
     * and values of zero or less are dropped. For example, ids {5, 0, 9, 12}, count 4 and
     * currentId 9 give {5, 9, 12} with position 1. If currentId is not found, the position stays
     * 0.
     */
    void resetIdList(int currentId, IdSource data) {

        if(data == null)
            idList = new IdList(new int[]{currentId});
        else {
            int[] ids = data.getIds();
            int count = data.getCount();
            idList = new IdList(count);
            for(int i = 0; i < count; i++) {
                int id = ids[i];
                if(id <= 0)
                    continue;
                idList.add(id);
            }
        }

        //定位起始位置
        currentPosition = 0;
        int countId = idList.size();
        for(int i = 0; i < countId; i++) {

            int id = idList.get(i);
            if(id == currentId) {
                currentPosition = i;
                break;
            }
        }
    }

    /**
     * Builds the first page that openFormatSheet pushes onto a new bottom sheet.
     */
    TextFormatFragment createTextFormatFragment() {
        return new TextFormatFragment();
    }
    
    void selectPosition(int position) {
        // Out-of-range positions are ignored; with 3 pages, position 3 changes nothing.
        if(position < 0 || position >= idList.size())
            return;

        currentPosition = position;

        int id = getCurrentId();
        // Non-positive ids (ad pages) change currentPosition but leave the title, icon and history
        // untouched; the title becomes null when the dictionary has no entry for the id.
        if(id > 0) {
            String title = null;

            IdiomDictionary.Entry entry = App.getInstance().getDictionary().getEntry(id);
            if(entry != null)
                title = entry.text;

            //设置标题
            toolbar.setTitle(title);
            
            //收藏图标
            FavoriteStore favoriteManager = App.getInstance().getFavorites();
            boolean fav = favoriteManager.get(id) != null;
            // A record in FavoriteStore gives the filled icon, otherwise the outline;
            // toggleFavorite sets the same pair.
            toolbar.getMenu().findItem(R.id.menu_fav).setIcon(fav ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_border_white_24dp);

            //记录浏览
            App.getInstance().getHistory().add(id);
        }
    }

    public ComposeBottomSheet getBottomSheet() {
        return bottomSheet;
    }

    /**
     * Returns -1 for a null or empty list or for a position past the end. Callers test id > 0, so
     * ad pages also count as having no selection.
     */
    public int getCurrentId() {
        if(idList == null || idList.size() <= 0)
            return -1;

        if(currentPosition >= idList.size())
            return -1;

        return idList.get(currentPosition);
    }

    /**
     * Defaults to 0 when no view is found. With a snap helper it uses the view the helper would
     * snap to; without one it takes the first child. getAdapterPosition can return
     * RecyclerView.NO_POSITION (-1), which is why callers check position >= 0.
     */
    int getSnapPosition() {

        int position = 0;

        //通过PagerSnapHelper查找当前视图，再取其position
        View snapView = null;

        if(snapHelper != null)
            snapView = snapHelper.findSnapView(recyclerView.getLayoutManager());
        else {
            int count = recyclerView.getChildCount();
            if(count > 0)
                snapView = recyclerView.getChildAt(0);
        }

        if(snapView != null) {
            RecyclerView.ViewHolder vh = recyclerView.findContainingViewHolder(snapView);
            if(vh != null)
                position = vh.getAdapterPosition();
        }

        return position;
    }

    /**
     * @return 获取用成语列表
     */
    public int[] getIdiomIds() {

        int id = getCurrentId();
        if(id <= 0)
            return null;

        int ids[] = null;

        ItemData data = getItemData(id);
        CharSequence text = data.getText();

        if(!(text instanceof Spanned))
            return null;

        ArrayList<Integer> list = new ArrayList<>();

        Spanned spanned = (Spanned) text;

        IdiomSpan[] actionSpans = spanned.getSpans(0, spanned.length(), IdiomSpan.class);

        if(actionSpans != null && actionSpans.length > 0) {

            IdiomDictionary dictionary = App.getInstance().getDictionary();

            for (IdiomSpan span : actionSpans) {

                String name = span.getType();
                if (!name.equals("idiom")) continue;

                String text2 = span.getValue();
                if (TextUtils.isEmpty(text2)) continue;

                IdiomDictionary.Entry idiomEntry = dictionary.findByText(text2);
                if (idiomEntry == null) continue;

                list.add(idiomEntry.id);
            }

            if (!list.isEmpty()) {

                ids = new int[list.size()];
                int i = 0;
                for (int idiomId : list)
                    ids[i++] = idiomId;
            }
        }

        return ids;
    }

    /**
     * For back presses: whenever a sheet is open it returns true, and the sheet is closed only if
     * its own handleBack declines. With no sheet it returns false, so the caller can take the
     * normal back path.
     */
    public boolean closeBottomSheetIfOpen() {
        boolean handled = false;

        if(bottomSheet != null) {
            handled = true;
            if (!bottomSheet.handleBack())
                closeBottomSheet();
        }

        return handled;
    }

    /**
     * Does nothing without a valid current id. It reserves a bottom margin of the sheet's height
     * so the page is not covered, plus the action bar height when the toolbar scrolls away; for
     * example, 200 px plus 56 px gives 256 px.
     */
    public void openFormatSheet() {

        int id = getCurrentId();
        if(id <= 0)
            return;

        ((ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams()).bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.composer_bottom_sheet_size);

        //标题栏随滚动收起时，额外留出其高度
        Toolbar toolbarView = toolbar;
        ViewGroup.LayoutParams layoutParams = toolbarView.getLayoutParams();
        if(layoutParams instanceof AppBarLayout.LayoutParams) {
            AppBarLayout.LayoutParams scrollFlags = (AppBarLayout.LayoutParams) layoutParams;
            // Tests the SCROLL bit of the toolbar's AppBarLayout scroll flags, which means the
            // toolbar collapses with scrolling.
            if((scrollFlags.getScrollFlags() & AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL) != 0) {
            	int actionBarSize = DisplayUtils.resolveAttrDimension(getActivity(), R.attr.actionBarSize);
                ((ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams()).bottomMargin += actionBarSize;
            }
        }

        toolbar.setVisibility(View.GONE);

        //切换浮空面板
        FragmentManager fragmentManager;
        String fragmentTag = "bottom_sheet";
        ComposeBottomSheet bottomSheet2;

        //显示底部表单容器
        bottomSheetView.setVisibility(View.VISIBLE);
        fragmentManager = getChildFragmentManager();

        // Each opening builds a new sheet with the text-format page pushed before it is attached,
        // and replace() swaps out whatever fragment already fills the container.
        bottomSheet2 = new ComposeBottomSheet();
        bottomSheet2.push(createTextFormatFragment(), "text_format");
        this.bottomSheet = bottomSheet2;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(bottomSheetContainer.getId(), getBottomSheet(), fragmentTag);
        transaction.commit();

        //隐藏底部栏
        View barView = getView().findViewById(R.id.composer_bottom_bar_container);
        barView.setVisibility(View.GONE);

        // Rebinds every page so they redraw with the layout changes made above.
        adapter.notifyDataSetChanged();
    }

    public void shareCurrent() {

        // Sharing needs a valid current id; ad pages and empty lists do nothing.
        int id = getCurrentId();
        if(id <= 0)
            return;

        ShareActivity.start(this, id, true);
    }


    /**
     * 切换收藏
     */
    public void toggleFavorite() {

        int id = getCurrentId();
        if(id <= 0)
            return;

        ItemData holder = getItemData(id);
        Idiom idiomEntry = holder.entry;

        //1.操作
        FavoriteStore store = App.getInstance().getFavorites();
        // favChanged is the new state: when store.get(id) is null, fav is false and favChanged is
        // true, so the entry is added, the icon is filled and the fav_on message is shown.
        boolean fav = store.get(id) != null, favChanged = !fav;

        if(favChanged)
            store.add(idiomEntry.getId(), idiomEntry.getName());
        else
            store.remove(idiomEntry.getId());

        //2.界面刷新
        //收藏图标
        toolbar.getMenu().findItem(R.id.menu_fav).setIcon(favChanged ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_border_white_24dp);

        //SnackBar
        String favResult = getString(favChanged ? R.string.fav_on : R.string.fav_off);
        Snackbar.make(recyclerView, favResult, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // When no list was provided, a fixed list of ids is used and the first page is selected.
        if(idList == null || idList.size() == 0) {

            idList = new IdList(new int[]{1, 2, 3, 4, 5, 6, 7});
            currentPosition = 0;
        }

        //设置适配器
        adapter = new IdiomAdapter();
        recyclerView.setAdapter(adapter);

        //绘制列表
        if(currentPosition > 0)
            recyclerView.scrollToPosition(currentPosition);

        // The scroll listener fires only after a scroll settles, so the first page's title, icon
        // and history entry are set here.
        selectPosition(currentPosition);

        //检查状态
        checkState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Results other than RESULT_OK are ignored. Settings clears holders and recreates the
        // renderer so every page renders again, while compose and memo rebind only the page at the
        // snap position.
        switch (requestCode) {
            case REQ_SETTINGS: {
                if (resultCode == Activity.RESULT_OK) {
                    holders.clear();
                    textRenderer = TextRenderer.create(getActivity(), true);
                    adapter.notifyDataSetChanged();
                }
                break;
            }
            case REQ_COMPOSE: {
                if (resultCode == Activity.RESULT_OK) {
                    int position = getSnapPosition();
                    if (position >= 0)
                        adapter.notifyItemChanged(position);
                }
                break;
            }
            case REQ_MEMO: {
                if (resultCode == Activity.RESULT_OK) {

                    final int position = getSnapPosition();
                    if (position >= 0) {
                        adapter.notifyItemChanged(position);

                        // Posted so that it runs after the rebind has been laid out, when the
                        // holder and its new content height exist.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {

                                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                                if(!(viewHolder instanceof IdiomViewHolder))
                                    return;

                                IdiomViewHolder idiomViewHolder = (IdiomViewHolder)viewHolder;
                                NestedScrollView nestedScrollView = idiomViewHolder.scrollView;

                                //滚到底部，以方便新备忘录显示
                                int offset = nestedScrollView.getChildAt(0).getHeight() - nestedScrollView.getHeight();
                                nestedScrollView.scrollTo(0, offset);
                            }
                        });
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Opens the same editor and request code as a "compose" action link.
        if(v == editButton) {
            int id = getCurrentId();
            if(id > 0)
                EditActivity.start(this, REQ_COMPOSE, id);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up and wired in onViewCreated, which runs after this.
        return inflater.inflate(R.layout.fragment_compose, container, false);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each handler stores its value in the shared theme and calls notifyDataSetChanged, so every
     * page's bind reapplies preview, format and memo style. Events are delivered only between
     * onStart and onStop.
     */
    @Subscribe
    public void onFormatEvent(FontEvent event) {
        //保存到样式
        ThemeManager manager = ThemeManager.getInstance();
        Theme theme = manager.getTheme();
        theme.setFont(event.font);

        //更新界面
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFormatEvent(TextStyleEvent event) {
        //保存到样式
        ThemeManager manager = ThemeManager.getInstance();
        Theme theme = manager.getTheme();

        int color = event.color;
        int size = event.size;
        String styleName = event.styleName;

        // Color, size and style name are always written together, even when the event changes only
        // one of them.
        theme.setTextColor(color);
        theme.setTextSize(size);
        theme.setStyleName(styleName);

        //更新界面
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFormatEvent(ColorEvent event) {
        //保存到样式
        ThemeManager manager = ThemeManager.getInstance();
        Theme theme = manager.getTheme();

        int color = event.color;
        theme.setBackgroundColor(color);

        //更新界面
        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFormatEvent(NavigateEvent event) {
        // closeBottomSheet needs an open sheet, and it resets the theme itself before this reset.
        closeBottomSheet();
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.reset();
    }

    @Subscribe
    public void onFormatEvent(FontFamilyEvent event) {

        // Stores only the font name; applyMemoStyle turns it back into a Typeface through
        // FontManager.
        String fontFamily = event.font.getName();

        ThemeManager thManager = ThemeManager.getInstance();
        Theme theme = thManager.getTheme();
        theme.setFontFamily(fontFamily);

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFormatEvent(FrameStyleEvent event) {

        ThemeManager thManager = ThemeManager.getInstance();
        Theme theme = thManager.getTheme();

        theme.setFrameStyle(event.styleId);

        FrameRepository frameStyleRepository = FrameRepository.getInstance();

        FrameStyle frameStyle = frameStyleRepository.get(event.styleId);
        FrameStyle.Bounds bounds = frameStyle.getBounds();

        int right = bounds.right;
        int left = bounds.left;

        int bottom = bounds.bottom;
        int top = bounds.top;

        // Uses the larger of top and bottom as vertical padding and the larger of left and right
        // as horizontal padding; for example, left 12, right 8, top 20 and bottom 30 give 30
        // vertical and 12 horizontal.
        if(top > bottom)
            bottom = top;
        if(left > right)
            right = left;


        if(theme.getPaddingVertical() != bottom)
            theme.setPaddingVertical(bottom);

        if(theme.getPaddingHorizontal() != right)
            theme.setPaddingHorizontal(right);

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFormatEvent(SizeEvent event) {

        ThemeManager thManager = ThemeManager.getInstance();
        Theme theme = thManager.getTheme();

        int right = event.paddingHorizontal;
        int bottom = event.paddingVertical;

        // A negative value leaves that padding unchanged, while zero is applied; paddingHorizontal
        // −1 with paddingVertical 0 sets only vertical padding, to 0.
        if(right >= 0)
            theme.setPaddingHorizontal(right);
        if(bottom >= 0)
            theme.setPaddingVertical(bottom);

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFormatEvent(SchemeChosenEvent event) {
        ThemeManager thManager = ThemeManager.getInstance();
        Theme theme = thManager.getTheme();

        Scheme scheme = event.scheme;
        int padding = scheme.getPadding();

        // The scheme's padding becomes vertical padding only; horizontal padding keeps its value.
        theme.setPaddingVertical(padding);
        theme.setScheme(scheme);

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFormatEvent(SpacingEvent event) {
        ThemeManager thManager = ThemeManager.getInstance();
        Theme theme = thManager.getTheme();

        int margin = event.margin;
        int spacing = event.spacing;

        // Only positive values are applied, so zero leaves margin or spacing unchanged, unlike the
        // padding in SizeEvent.
        if(margin > 0)
            theme.setMargin(margin);
        if(spacing > 0)
            theme.setSpacing(spacing);

        adapter.notifyDataSetChanged();
    }

    @Subscribe
    public void onFormatEvent(ShadowEvent event) {

        int color = event.color;

        //保存到样式
        ThemeManager manager = ThemeManager.getInstance();
        Theme theme = manager.getTheme();
        // Only the shadow color is stored; the rebind below makes it visible.
        theme.setShadowColor(color);

        //更新界面
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // Every item is ignored without a valid current id, and the method returns false in all
        // cases.
        int id = getCurrentId();
        if(id <= 0)
            return false;

        switch(item.getItemId()) {

            case R.id.menu_fav: {
                toggleFavorite();
                break;
            }
            case R.id.menu_share: {
                shareCurrent();
                break;
            }
            case R.id.menu_format: {
                openFormatSheet();
                break;
            }
            case R.id.menu_more: {
                // A RESULT_OK from HintActivity arrives as REQ_SETTINGS and makes every page
                // render again.
                HintActivity.start(ComposeFragment.this, REQ_SETTINGS);
                break;
            }
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so each start registers once; EventBus rejects a
        // second registration of the same subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //标题栏
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the activity's back handling rather than closing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });

        toolbar.inflateMenu(R.menu.menu_compose);
        toolbar.setOnMenuItemClickListener(this);
        // The share item is hidden when ShareSupport reports that sharing is disabled.
        if(!ShareSupport.isShareEnabled(getActivity(), false))
            toolbar.getMenu().findItem(R.id.menu_share).setVisible(false);

        //成语列表
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_list_view);
        //水平布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The snap helper gives paging behavior and is what getSnapPosition queries once scrolling
        // settles.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(scrollListener);

        //底部表单容器
        bottomSheetView = view.findViewById(R.id.layout_bottom_sheet);
        bottomSheetContainer = view.findViewById(R.id.bottom_sheet_container);

        //编辑按钮
        editButton = view.findViewById(R.id.btn_edit);
        editButton.setOnClickListener(this);
    }
}

/*
 * Shows one idiom's title, rendered text and favourite state in a full-screen dialog, and offers
 * favourite, share and view actions. The two static show methods put the idiom id and either a
 * visibility flag or a hint array into the fragment arguments, and keep the callback in a field.
 * onActivityCreated reads the arguments back and fills the views that onViewCreated has already
 * looked up. A non-empty hint array chooses both the renderer and the ShareActivity.start
 * overload, so the shared text matches what the dialog shows.
 */
package com.prirerix.pudding.compose;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.lib.dict.data.FavoriteStore;
import app.lib.dict.data.Idiom;

import com.lorsalor.game.chineseidiom.App;
import com.cydjs.cycda.R;
import com.prirerix.pudding.ShareActivity;
import com.prirerix.pudding.compose.theme.Theme;
import com.prirerix.pudding.compose.theme.ThemeManager;
import com.prirerix.pudding.render.IdiomCharSpan;
import com.prirerix.pudding.helper.SpanHelper;
import com.prirerix.pudding.render.TextRenderer;
import com.prirerix.pudding.text.SpanClickListener;
import com.prirerix.pudding.widget.PreviewLayout;

/**
 * 成语详解弹框
 */
public class QuickSightDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /** 按钮回调监听 */
    public interface ActionCallback {
        /* 点击标签触发 */
        void onAction(QuickSightDialog dialog, int action);
    }

    /** 当前成语 */
    Idiom idiom;

    /** 成语预览布局 */
    PreviewLayout previewLayout;
    TextView titleView;
    TextView idiomView;
    ImageView favView;
    View viewButton;
    View shareButton;

    /** 是否考虑字符能否点击 */
    boolean considerVisible;
    int[] hintArray;

    /** 按钮回调 */
    ActionCallback listener;

    /**
     * Stores no hint array, so createRenderer falls back to the flag-based renderer. The callback
     * is assigned before show so it is already in place when a click can arrive.
     */
    public static final void show(FragmentManager fragmentManager, int idiomId, boolean considerVisible, ActionCallback callback) {
        QuickSightDialog dialog = new QuickSightDialog();

        Bundle args = new Bundle();
        args.putInt("idiomId", idiomId);
        args.putBoolean("considerVisible", considerVisible);
        dialog.setArguments(args);

        dialog.listener = callback;
        dialog.show(fragmentManager, "quick_sight");
    }

    /**
     * Stores no considerVisible flag, so onActivityCreated reads it as false. A null or empty
     * hintArray makes this act like the other overload called with false.
     */
    public static final void show(FragmentManager fragmentManager, int idiomId, int[] hintArray, ActionCallback callback) {
        QuickSightDialog dialog = new QuickSightDialog();

        Bundle args = new Bundle();
        args.putInt("idiomId", idiomId);
        args.putIntArray("hintArray", hintArray);
        dialog.setArguments(args);

        dialog.listener = callback;
        dialog.show(fragmentManager, "quick_sight");
    }

    /** 创建渲染代理 */
    TextRenderer createRenderer() {
        // Hints take priority over the flag: a null or empty array such as {} falls through to
        // create(activity, considerVisible).
        if (hintArray != null && hintArray.length != 0)
            return TextRenderer.withHints(getActivity(), hintArray);
        return TextRenderer.create(getActivity(), considerVisible);
    }

    public Idiom getIdiom() {
        return this.idiom;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Makes the window fill the screen, so the root view, which dismisses on click, covers the
        // whole window.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        Bundle args = getArguments();
        considerVisible = args.getBoolean("considerVisible", false);
        hintArray = args.getIntArray("hintArray");

        // A missing id argument defaults to idiom 1.
        int id = args.getInt("idiomId", 1);
        idiom = App.getInstance().getDictionary().getIdiom(id);
        titleView.setText(idiom.getName());
        // A filled heart means the favourites store holds an entry for this id, and an outline
        // means it does not; onClick applies the same test.
        int favImg = App.getInstance().getFavorites().get(idiom.getId()) != null
                ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_border_white_24dp;
        favView.setImageResource(favImg);

        // 加载布局相关资源
        FragmentActivity activity = getActivity();
        Theme theme = ThemeManager.getInstance().getTheme();

        // 设置预览样式
        SpanHelper.applyPreview(activity, theme, previewLayout, idiomView, true);

        // 配置智能提示
        TextRenderer renderer = createRenderer();

        // 刷新界面
        CharSequence text = renderer.render(idiom);
        // Only Spannable text can carry spans, so plain text is shown as it is, with no click
        // listener and nothing to disable.
        if (text instanceof Spannable) {
            Spannable ss = (Spannable) text;
            // A single listener spans the whole text. INCLUSIVE_INCLUSIVE also widens it over text
            // inserted at either end.
            ss.setSpan(new SpanClickListener(idiomView), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            // 关闭点击
            IdiomCharSpan[] spans = ss.getSpans(0, text.length(), IdiomCharSpan.class);
            if (spans != null && spans.length > 0) {
                for (IdiomCharSpan span : spans) {
                    span.setEnabled(false);
                }
            }
        }
        // The text is set before applyFormat runs, so the format is applied to the final content.
        idiomView.setText(text);

        // 加载自定义字体
        SpanHelper.applyFormat(activity, theme, idiomView);
    }

    @Override
    public void onClick(View view) {
        // A tap on the root view outside the other controls closes the dialog.
        if (view == getView()) {
            dismiss();
        }
        else if (view == favView) {
            FavoriteStore store = App.getInstance().getFavorites();

            // Toggles the favourite: an absent id is added with its name, and a present one is
            // removed.
            if (store.get(idiom.getId()) == null) {
                store.add(idiom.getId(), idiom.getName());
            }
            else {
                store.remove(idiom.getId());
            }

            // Queries the store again after the change rather than assuming the toggle worked, so
            // the icon shows the store's real state.
            int favImg = store.get(idiom.getId()) != null
                    ? R.drawable.ic_favorite_white_24dp : R.drawable.ic_favorite_border_white_24dp;
            favView.setImageResource(favImg);
        }
        else if (view == shareButton) {
            // Dismisses first, then starts sharing with the same hint-or-flag choice that
            // createRenderer makes.
            dismiss();

            if (hintArray == null || hintArray.length == 0) {
                ShareActivity.start(this, idiom.getId(), considerVisible);
            } else
                ShareActivity.start(this, idiom.getId(), hintArray);
        }
        else if (view == viewButton) {
            dismiss();

            if (listener != null) {
                // Dismisses and then passes a fixed action code to the callback. Nothing is
                // reported when no callback was given.
                listener.onAction(this, 17);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Activity_Dim_Fade);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_quick_sight_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.sv_scroll);
        view.findViewById(R.id.scroll_content);

        previewLayout = (PreviewLayout) view.findViewById(R.id.layout_preview);
        idiomView = (TextView) view.findViewById(R.id.tv_idiom);
        titleView = (TextView) view.findViewById(R.id.tv_title);

        // This relies on the generic findViewById, so no cast to ImageView is needed.
        favView = view.findViewById(R.id.iv_fav);
        favView.setOnClickListener(this);

        viewButton = view.findViewById(R.id.tv_view);
        viewButton.setOnClickListener(this);

        shareButton = view.findViewById(R.id.tv_share);
        shareButton.setOnClickListener(this);

        // getView() returns the view that onCreateView returned, which is this same root.
        // Registering it sends background taps to the first branch of onClick.
        getView().setOnClickListener(this);
    }
}

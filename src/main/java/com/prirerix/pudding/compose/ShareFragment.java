/*
 * Renders one idiom as text, adds the author's signature when one is set, shows it styled with the
 * live theme, and shares that same text. One of the setIdiom overloads must be called before the
 * view is created, because onViewCreated reads idiomId and either hintArray or considerVisible.
 * The text built there is kept in a field, so onClick shares exactly what is shown. A click on the
 * share button shares; any other click goes back.
 */
package com.prirerix.pudding.compose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydjs.cycda.R;
import com.lorsalor.game.chineseidiom.App;
import com.prirerix.dict.share.ShareUtils;
import com.prirerix.pudding.compose.theme.Theme;
import com.prirerix.pudding.compose.theme.ThemeManager;
import com.prirerix.pudding.helper.SpanHelper;
import com.prirerix.pudding.render.TextRenderer;
import com.prirerix.pudding.setting.Setting;
import com.prirerix.pudding.widget.PreviewLayout;

/**
 * Shows an idiom's page as it will be shared, signed by the author, and shares its text.
 */
public class ShareFragment extends Fragment implements View.OnClickListener {

    private int idiomId;
    private boolean considerVisible;
    private int[] hintArray;
    private CharSequence text;

    /**
     * hintArray is left as it was, so on a new fragment it stays null and onViewCreated uses the
     * considerVisible renderer.
     */
    public void setIdiom(int idiomId, boolean considerVisible) {
        this.idiomId = idiomId;
        this.considerVisible = considerVisible;
    }

    /**
     * A non-null hintArray takes priority over considerVisible in onViewCreated.
     */
    public void setIdiom(int idiomId, int[] hintArray) {
        this.idiomId = idiomId;
        this.hintArray = hintArray;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_share, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(this);
        TextRenderer renderer = hintArray != null ? TextRenderer.withHints(getContext(), hintArray)
                : TextRenderer.create(getContext(), considerVisible);
        // Kept in the field for onClick, which shares it through toString and so drops any spans.
        text = renderer.withoutActions().render(App.getInstance().getDictionary().getIdiom(idiomId));
        String author = Setting.instance().getAuthor();
        // A null or empty author adds nothing; an author X gives the idiom text, a blank line,
        // then a dash and X.
        if (!TextUtils.isEmpty(author))
            text = TextUtils.concat(text, "\n\n—— ", author);

        TextView idiomView = view.findViewById(R.id.tv_idiom);
        idiomView.setText(text);
        Theme theme = ThemeManager.getInstance().getTheme();
        // Passing false for compact means the theme's paddings are used in full here.
        SpanHelper.applyPreview(getContext(), theme, (PreviewLayout) view.findViewById(R.id.layout_preview), idiomView, false);
        SpanHelper.applyFormat(getContext(), theme, idiomView);
        view.findViewById(R.id.btn_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_share) {
            // Relies on onViewCreated having set text already.
            ShareUtils.share(getActivity(), getString(R.string.share_title), "", text.toString());
        } else {
            // Only the toolbar's navigation icon reaches this branch, and it acts as Back.
            getActivity().onBackPressed();
        }
    }
}

/*
 * Displays the development plan by reading develop/plan.md from the assets as UTF-8 and rendering
 * it as Markdown into a text view. onViewCreated binds the view first, and onActivityCreated,
 * which runs after it, fills the view.
 */
package com.prirerix.dict;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import core.app.common.util.AssetUtils;
import markdown.core.text.MarkdownText;

import com.cydjs.cycda.R;

public class DevelopFragment extends Fragment {

    TextView markdownView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String markdown = AssetUtils.readText(getActivity(), "develop/plan.md", "utf-8", false);
        MarkdownText.setMarkdown(markdownView, markdown);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_develop, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must be bound here, because onActivityCreated writes into this view.
        markdownView = view.findViewById(R.id.tv_markdown);
    }
}

/*
 * The section list is fixed when a renderer is built with create or withHints; later changes to
 * the hint settings need a new renderer. withoutActions may be chained on, then render is called
 * for each idiom. render lays out the title spans and the pinyin, then asks bodyOf for each
 * section and skips those with nothing to show. bodyOf also backs contains, so "has content" and
 * "is rendered" agree. The accent colour is read once at construction and used for the title
 * characters, the section headings and the action labels.
 */
package com.prirerix.pudding.render;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.cydjs.cycda.R;
import com.prirerix.dict.compose.dataset.MemoDataset;
import com.prirerix.dict.compose.dataset.MemoEntry;
import com.prirerix.dict.compose.dataset.Snippet;
import com.prirerix.dict.compose.dataset.SnippetManager;
import com.prirerix.pudding.model.hint.HintItem;
import com.prirerix.pudding.model.hint.HintManager;
import com.prirerix.pudding.text.ActionSpan;
import com.prirerix.pudding.text.IdiomSpan;

import java.util.ArrayList;
import java.util.List;

import app.lib.dict.data.Idiom;

/**
 * Renders an idiom into a page: its title (a span per character) and pinyin, then its sections
 * in the order and choice of the hint settings or of a given list of hint ids. Sources and
 * similar idioms are links (IdiomSpan); the memo and the composition carry their editor's action
 * (ActionSpan).
 */
public class TextRenderer {

    /**
     * Resolved colour value, not a resource id.
     */
    private final int accent;
    /**
     * Render order; each entry yields one heading and body when bodyOf has content for it.
     */
    private final List<HintItem> sections = new ArrayList<>();
    /**
     * When false, the memo and compose bodies carry their plain text only, with no ActionSpan
     * label.
     */
    private boolean actions = true;

    private TextRenderer(Context context) {
        accent = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    /** Renders the sections that the hint settings show, or all when considerVisible is false. */
    public static TextRenderer create(Context context, boolean considerVisible) {
        TextRenderer renderer = new TextRenderer(context);
        // Keeps the order of the hint list, so the settings' order is the page's order.
        for (HintItem item : HintManager.getInstance().getHintList().getItems()) {
            if (item.isEnabled() || !considerVisible)
                renderer.sections.add(item);
        }
        return renderer;
    }

    /** Renders the sections of the given hint ids, in that order. */
    public static TextRenderer withHints(Context context, int[] hintIds) {
        TextRenderer renderer = new TextRenderer(context);
        List<HintItem> items = HintManager.getInstance().getHintList().getItems();
        // The outer loop runs over the ids, so the page follows hintIds: {3, 1} renders section 3
        // before section 1. An unknown id adds nothing, and a repeated id renders that section
        // twice.
        for (int id : hintIds) {
            for (HintItem item : items) {
                if (item.getId() == id)
                    renderer.sections.add(item);
            }
        }
        return renderer;
    }

    /** Leaves out the editors' actions, for text that is shared. */
    public TextRenderer withoutActions() {
        // Mutates this renderer and returns it for chaining.
        actions = false;
        return this;
    }

    /** Whether the idiom has something to show in that section. */
    public static boolean contains(Idiom idiom, int hintId) {
        // This passes actions=true, so for COMPOSE the body is at least the "〔用它写一段〕" label, and
        // contains is true for every idiom.
        return !TextUtils.isEmpty(bodyOf(idiom, hintId, 0, true));
    }

    /** Marks each place of keyword in target, whose text is content. */
    public static void highlight(Spannable target, String content, String keyword) {
        // Guards an empty keyword: indexOf("") returns 0, and at + 0 would never advance the loop.
        if (TextUtils.isEmpty(keyword))
            return;
        // The search resumes after each match, so overlapping matches are not marked: keyword "aa"
        // in "aaa" bolds only 0..2.
        for (int at = content.indexOf(keyword); at >= 0; at = content.indexOf(keyword, at + keyword.length())) {
            target.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), at, at + keyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public CharSequence render(Idiom idiom) {
        SpannableStringBuilder text = new SpannableStringBuilder(idiom.name);
        text.setSpan(new RelativeSizeSpan(1.6f), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        for (int i = 0; i < idiom.name.length(); i++) {
            // Each character gets its own IdiomCharSpan, so each one's colour can be switched off
            // separately.
            text.setSpan(new IdiomCharSpan(accent), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.append('\n').append(idiom.pinyin);
        for (HintItem section : sections) {
            CharSequence body = bodyOf(idiom, section.getId(), accent, actions);
            // An empty body drops the heading as well, so a section never shows a bare heading.
            if (TextUtils.isEmpty(body))
                continue;
            text.append("\n\n");
            // start is taken after the blank line, so the accent span covers only the bracketed
            // heading.
            int start = text.length();
            text.append("【").append(section.getName()).append("】");
            text.setSpan(new ForegroundColorSpan(accent), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append('\n').append(body);
        }
        return text;
    }

    /**
     * Returns null or empty when the section has nothing to show; accent and actions matter only
     * to the memo and compose cases.
     */
    private static CharSequence bodyOf(Idiom idiom, int hintId, int accent, boolean actions) {
        switch (hintId) {
            case HintManager.EXPLAIN:
                return idiom.explain;
            case HintManager.SOURCE:
                // The whole source text becomes one "browse" link.
                return idiom.source == null ? null : link("browse", idiom.source);
            case HintManager.EXAMPLE:
                if (idiom.example == null)
                    return null;
                SpannableStringBuilder example = new SpannableStringBuilder(idiom.example);
                // Bolds each place where the idiom's own name appears in its example.
                highlight(example, idiom.example, idiom.name);
                return example;
            case HintManager.SIMILAR:
                if (idiom.similar == null)
                    return null;
                SpannableStringBuilder similar = new SpannableStringBuilder();
                // Each name becomes its own "idiom" link, and the "、" separator is put back as
                // plain text between them: two names give link, 、, link.
                for (String name : idiom.similar.split("、")) {
                    if (similar.length() > 0)
                        similar.append("、");
                    similar.append(link("idiom", name));
                }
                return similar;
            case HintManager.STORY:
                return idiom.story;
            case HintManager.MEMO:
                MemoEntry memo = MemoDataset.getInstance().get(idiom.id);
                // With no memo stored, the section is skipped.
                return memo == null ? null : withAction(memo.getText(), "memo", "〔修改备忘〕", accent, actions);
            case HintManager.COMPOSE:
                Snippet snippet = SnippetManager.instance().get(idiom.id);
                // With no snippet and actions on, the body is just the invitation label; with
                // actions off, it is "", which render skips.
                return snippet == null ? withAction("", "compose", "〔用它写一段〕", accent, actions)
                        : withAction(snippet.getText(), "compose", "〔修改〕", accent, actions);
            default:
                return null;
        }
    }

    private static CharSequence link(String type, String value) {
        SpannableStringBuilder link = new SpannableStringBuilder(value);
        link.setSpan(new IdiomSpan(type, value), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return link;
    }

    /**
     * The space is added only after non-empty text. For "abc" with label "〔修改〕", start is 4 and
     * the ActionSpan covers 4..8; for "" it covers the label alone from 0.
     */
    private static CharSequence withAction(String text, String action, String label, int accent, boolean actions) {
        if (!actions)
            return text;
        SpannableStringBuilder body = new SpannableStringBuilder(text);
        if (body.length() > 0)
            body.append(' ');
        int start = body.length();
        body.append(label);
        body.setSpan(new ActionSpan(action, accent), start, body.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return body;
    }
}

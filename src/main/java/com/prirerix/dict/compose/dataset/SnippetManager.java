package com.prirerix.dict.compose.dataset;

import java.util.ArrayList;
import java.util.List;

import base.app.util.JsonStore;

/**
 * The user's compositions, one per idiom.
 */
public class SnippetManager extends SnippetStore<Snippet> {

    public static SnippetManager instance() {
        return JsonStore.open("snippets", SnippetManager.class);
    }

    @Override
    Snippet newSnippet() {
        return new Snippet();
    }

    /** A new list of rows, the latest composition first. */
    public List<SnippetEntry> getEntries() {
        List<SnippetEntry> entries = new ArrayList<>();
        for (int i = snippets.size() - 1; i >= 0; i--) {
            entries.add(new SnippetEntry(snippets.get(i).id));
        }
        return entries;
    }

    public int getCount() {
        return snippets.size();
    }
}

package com.prirerix.dict.compose.dataset;

import java.util.ArrayList;
import java.util.List;

import base.app.util.JsonStore;

/**
 * Texts kept one per idiom, oldest first, written on every change.
 */
public abstract class SnippetStore<T extends Snippet> extends JsonStore {

    final List<T> snippets = new ArrayList<>();

    abstract T newSnippet();

    /** The text of the idiom, or null. */
    public T get(int idiomId) {
        for (T snippet : snippets) {
            if (snippet.id == idiomId)
                return snippet;
        }
        return null;
    }

    /** Stores the text of the idiom, in place of any earlier one. */
    public T put(int idiomId, String idiomName, String text) {
        T snippet = get(idiomId);
        if (snippet == null) {
            snippet = newSnippet();
            snippet.id = idiomId;
            snippets.add(snippet);
        }
        snippet.name = idiomName;
        snippet.text = text;
        snippet.time = System.currentTimeMillis();
        save();
        return snippet;
    }

    public void remove(T snippet) {
        if (snippets.remove(snippet))
            save();
    }
}

/*
 * Keeps memos in the JSON store named "memos", apart from the compositions' store.
 */
package com.prirerix.dict.compose.dataset;

import base.app.util.JsonStore;

/**
 * The user's memos, one per idiom.
 */
public class MemoDataset extends SnippetStore<MemoEntry> {

    public static MemoDataset getInstance() {
        return JsonStore.open("memos", MemoDataset.class);
    }

    @Override
    MemoEntry newSnippet() {
        // put calls this for an idiom with no memo yet.
        return new MemoEntry();
    }
}

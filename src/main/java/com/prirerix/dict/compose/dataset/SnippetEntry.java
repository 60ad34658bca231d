package com.prirerix.dict.compose.dataset;

/**
 * A row of the compositions list: the id of the idiom whose composition it shows.
 */
public class SnippetEntry {

    private final int id;

    SnippetEntry(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}

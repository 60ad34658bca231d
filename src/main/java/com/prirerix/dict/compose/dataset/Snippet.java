package com.prirerix.dict.compose.dataset;

/**
 * A text the user wrote about one idiom: a composition, or (as MemoEntry) a memo.
 */
public class Snippet {

    int id;
    String name;
    String text;
    /** Milliseconds since the epoch. */
    long time;

    /** The idiom's id. */
    public int getId() {
        return id;
    }

    /** The idiom's text. */
    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public long getTime() {
        return time;
    }
}

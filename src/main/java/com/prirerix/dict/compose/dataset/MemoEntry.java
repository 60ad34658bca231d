package com.prirerix.dict.compose.dataset;

/**
 * A memo the user wrote about one idiom.
 */
public class MemoEntry extends Snippet {
}

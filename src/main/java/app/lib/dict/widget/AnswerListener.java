package app.lib.dict.widget;

import app.lib.dict.data.IdiomDictionary;

/**
 * Hears a list row's "open" action: the host opens the idiom in the reader.
 */
public interface AnswerListener {

    void openIdiom(IdiomDictionary.Entry entry);
}

package app.ui.data.model;

import app.lib.dict.data.IdiomDictionary;

/**
 * The guess game's words, built from the dictionary, each with its state in the round.
 */
public class WordBank {

    public static class WordEntry {
        public final int id;
        public final String hanzi;
        /** Syllables separated by spaces. */
        public final String pinyin;
        /** 0 = not guessed yet, 1 = guessed. */
        public int status;

        WordEntry(IdiomDictionary.Entry entry) {
            id = entry.id;
            hanzi = entry.text;
            pinyin = entry.pinyin;
        }
    }

    private final IdiomDictionary dictionary;

    public WordBank(IdiomDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /** A new word for the idiom, or null when the dictionary has no such id. */
    public WordEntry find(int id) {
        IdiomDictionary.Entry entry = dictionary.getEntry(id);
        return entry == null ? null : new WordEntry(entry);
    }
}

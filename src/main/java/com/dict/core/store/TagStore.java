package com.dict.core.store;

import java.util.Collections;
import java.util.List;

import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;

/**
 * The tags of each idiom, of one type.
 */
public class TagStore {

    public enum Type {
        Category
    }

    private final IdiomDictionary dictionary;

    public TagStore(Type type, IdiomDictionary dictionary) {
        this.dictionary = dictionary;
    }

    /** The idiom's tags; empty for an unknown id. */
    public List<String> getTags(int id) {
        Idiom idiom = dictionary.getIdiom(id);
        return idiom == null ? Collections.<String>emptyList() : Collections.singletonList(idiom.category);
    }
}

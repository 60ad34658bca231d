package com.prirerix.pudding.scheme.data;

import com.lorsalor.game.chineseidiom.App;

import base.app.util.JsonLoader;

/**
 * The schemes of compose/schemes.json.
 */
public class SchemeRepository {

    private static SchemeRepository instance;

    private final SchemeList schemes = JsonLoader.load(App.getContext(), "compose/schemes.json", SchemeList.class);

    public static synchronized SchemeRepository getInstance() {
        if (instance == null)
            instance = new SchemeRepository();
        return instance;
    }

    public SchemeList getSchemeList() {
        return schemes;
    }

    public Scheme getExtraScheme() {
        return schemes.extra;
    }

    /** Readies a scheme to be shown: one without its own sample text shows its name. */
    public void prepare(Scheme scheme) {
        if (scheme.text == null)
            scheme.text = scheme.name;
    }
}

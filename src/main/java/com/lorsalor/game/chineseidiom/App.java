package com.lorsalor.game.chineseidiom;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.dict.core.store.TagStore;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import app.idiom.data.IdiomProgress;
import app.idiom.data.IdiomUtils;
import app.idiom.data.MistakeBook;
import app.lib.dict.data.FavoriteStore;
import app.lib.dict.data.HistoryStore;
import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;
import app.ui.data.model.PuzzleSet;
import app.ui.data.model.WordBank;

import base.app.util.JsonStore;
import common.base.content.data.IdiomSampler;
import common.base.content.data.LoadListener;
import core.app.common.data.Catalog;
import core.dict.idiom.data.IdiomGroups;
import core.dict.idiom.data.IdiomGroups.GroupType;
import core.idiom.data.init.DataInitializer;
import core.idiom.data.model.Preferences;
import game.idiom.core.data.AppListener;
import game.idiom.core.queue.IdiomQueue;
import lib.app.idiom.util.AppSettings;

/**
 * The application: one object behind every store of the app. The dictionary and the groupings are
 * built on first use (SplashActivity builds them ahead); the user's records are kept in storage.
 */
public class App extends Application {

    private static App app;

    private IdiomDictionary dictionary;
    private IdiomQueue stories;
    private final Map<GroupType, IdiomGroups> groups = new EnumMap<>(GroupType.class);
    private TagStore tags;
    private IdiomSampler sampler;
    private IdiomUtils puzzles;
    private PuzzleSet guessLevels;
    private WordBank words;
    private AppListener appListener;
    private LoadListener loadListener;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        DataInitializer.init(this);
        dictionary = new IdiomDictionary(this);
    }

    public static App getInstance() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    public static boolean isTablet() {
        int size = app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isDebug() {
        return AppSettings.getDebug(app) != 0;
    }

    /** No purchase can be made here, so the app is never premium. */
    public static boolean isPremium() {
        return false;
    }

    // The dictionary

    public IdiomDictionary getDictionary() {
        return dictionary;
    }

    // Favourites

    public FavoriteStore getFavorites() {
        return JsonStore.open("favorites", FavoriteStore.class);
    }

    // History

    public HistoryStore getHistory() {
        return JsonStore.open("history", HistoryStore.class);
    }

    // Reading positions

    public Preferences getPreferences() {
        return JsonStore.open("preferences", Preferences.class);
    }

    public void save(Preferences preferences) {
        preferences.save();
    }

    // Writing out: each call writes its store now and keeps the same object in use.

    public void flush(FavoriteStore store) {
        getFavorites().save();
    }

    public void flush(HistoryStore store) {
        getHistory().save();
    }

    public void setAppListener(AppListener listener) {
        appListener = listener;
    }

    public void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    // The idioms that have a story

    public synchronized IdiomQueue getStories() {
        if (stories == null) {
            List<Integer> ids = new ArrayList<>();
            for (Idiom idiom : dictionary.getAll()) {
                if (idiom.story != null)
                    ids.add(idiom.id);
            }
            int[] array = new int[ids.size()];
            for (int i = 0; i < array.length; i++) {
                array[i] = ids.get(i);
            }
            stories = new IdiomQueue(0, array);
        }
        return stories;
    }

    // Groupings, tags and the random draw

    public synchronized IdiomGroups groups(GroupType type) {
        IdiomGroups result = groups.get(type);
        if (result == null) {
            result = new IdiomGroups(type, dictionary.getAll());
            groups.put(type, result);
        }
        return result;
    }

    public Catalog getCatalog(GroupType type) {
        return groups(type).getCatalog();
    }

    public synchronized TagStore getTagStore(TagStore.Type type) {
        if (tags == null)
            tags = new TagStore(type, dictionary);
        return tags;
    }

    public synchronized IdiomSampler getIdiomSampler() {
        if (sampler == null)
            sampler = new IdiomSampler(dictionary);
        return sampler;
    }

    // The fill-in-the-blank game: its puzzles, the player's progress and mistakes

    public synchronized IdiomUtils idioms() {
        if (puzzles == null)
            puzzles = new IdiomUtils(this);
        return puzzles;
    }

    public IdiomProgress progress() {
        IdiomProgress progress = JsonStore.open("progress", IdiomProgress.class);
        progress.setOrder(idioms().getIds());
        return progress;
    }

    public MistakeBook mistakes() {
        return JsonStore.open("mistakes", MistakeBook.class);
    }

    public void save(IdiomProgress progress) {
        progress.save();
    }

    // The guess game: its levels and its words

    public synchronized PuzzleSet puzzles() {
        if (guessLevels == null)
            guessLevels = new PuzzleSet(this);
        return guessLevels;
    }

    public synchronized WordBank words() {
        if (words == null)
            words = new WordBank(dictionary);
        return words;
    }

    // Loading steps, in the order SplashActivity runs them

    /** Reads whatever of the dictionary is not read yet. */
    public void initDictionary() {
        dictionary.getAll();
    }

    /** Reads the user's records from storage. */
    public void initRecords() {
        getFavorites();
        getHistory();
        getPreferences();
    }

    /** Prepares the tags, the random draw and the game's puzzles. */
    public void initResources() {
        getTagStore(TagStore.Type.Category);
        getIdiomSampler();
        idioms();
    }

    public void buildIndex(GroupType type) {
        groups(type);
    }

    /** Drops what was built from the dictionary, so that it is built again on next use. */
    public synchronized void reset() {
        dictionary = new IdiomDictionary(this);
        stories = null;
        groups.clear();
        tags = null;
        sampler = null;
        words = null;
    }
}

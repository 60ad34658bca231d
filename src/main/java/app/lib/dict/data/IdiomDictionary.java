package app.lib.dict.data;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The idiom dictionary: the records of idiom/idioms.json by id and by text, with search. It reads
 * its file in batches (readBatch) and finishes reading on the first query that needs it.
 */
public class IdiomDictionary {

    /**
     * A light record of one idiom for lists and search.
     */
    public static class Entry {
        public final int id;
        public final String text;
        public final String pinyin;
        /** Where the search keyword starts in the text; set by the search screen. */
        public int matchIndex;
        /** The day group of a row; set by the recent list. */
        public int group;

        Entry(Idiom idiom) {
            id = idiom.id;
            text = idiom.name;
            pinyin = idiom.pinyin;
        }
    }

    private static final String PATH = "idiom/idioms.json";

    private final Context context;
    private final List<Idiom> idioms = new ArrayList<>();
    private final Map<Integer, Idiom> byId = new HashMap<>();
    private final Map<Integer, Entry> entries = new HashMap<>();
    private final Map<String, Entry> byText = new HashMap<>();
    private JsonReader reader;
    private volatile boolean loaded;

    public IdiomDictionary(Context context) {
        this.context = context;
    }

    /** Opens the data file; does nothing when it is open or already read. */
    public synchronized void open() {
        if (reader != null || loaded)
            return;
        try {
            reader = new JsonReader(new InputStreamReader(context.getAssets().open(PATH), "UTF-8"));
            reader.beginArray();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot open " + PATH, e);
        }
    }

    /** Reads up to count more records; returns true once every record is read. */
    public synchronized boolean readBatch(int count) {
        if (loaded)
            return true;
        open();
        try {
            Gson gson = new Gson();
            for (int i = 0; i < count && reader.hasNext(); i++) {
                Idiom idiom = gson.fromJson(reader, Idiom.class);
                Entry entry = new Entry(idiom);
                idioms.add(idiom);
                byId.put(idiom.id, idiom);
                entries.put(idiom.id, entry);
                byText.put(idiom.name, entry);
            }
            if (!reader.hasNext()) {
                reader.close();
                reader = null;
                loaded = true;
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + PATH, e);
        }
        return loaded;
    }

    private void ensureLoaded() {
        while (!loaded) {
            readBatch(256);
        }
    }

    /** Every idiom, in the order of the data file. */
    public List<Idiom> getAll() {
        ensureLoaded();
        return idioms;
    }

    public int size() {
        return getAll().size();
    }

    public Idiom getIdiom(int id) {
        ensureLoaded();
        return byId.get(id);
    }

    public Entry getEntry(int id) {
        ensureLoaded();
        return entries.get(id);
    }

    public Entry findByText(String text) {
        ensureLoaded();
        return byText.get(text);
    }

    /** Puts into out (cleared first) every idiom whose text contains the keyword. */
    public void searchByWord(String keyword, List<Entry> out) {
        out.clear();
        for (Idiom idiom : getAll()) {
            if (idiom.name.contains(keyword))
                out.add(entries.get(idiom.id));
        }
    }

    /**
     * Puts into out (cleared first) every idiom whose toneless pinyin, written without spaces,
     * contains the keyword, or whose initials begin with it: "yi" and "ymjr" both find 一鸣惊人.
     */
    public void searchByPinyin(String keyword, List<Entry> out) {
        out.clear();
        String key = keyword.toLowerCase();
        for (Idiom idiom : getAll()) {
            if (idiom.getToneless().replace(" ", "").contains(key) || idiom.getInitials().startsWith(key))
                out.add(entries.get(idiom.id));
        }
    }
}

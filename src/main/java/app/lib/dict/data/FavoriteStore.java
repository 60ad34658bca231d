package app.lib.dict.data;

/**
 * The user's favourite idioms, each once, oldest first.
 */
public class FavoriteStore extends RecordStore<FavoriteStore.Entry> {

    public static class Entry extends RecordStore.Record {
    }

    @Override
    Entry newRecord() {
        return new Entry();
    }

    /** Adds id unless it is a favourite already. */
    public void add(int id, String words) {
        if (indexOf(id) < 0)
            append(id, words);
    }
}

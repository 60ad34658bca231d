package app.lib.dict.data;

import java.util.HashSet;
import java.util.Set;

/**
 * The idioms the user opened, one record per opening, oldest first.
 */
public class HistoryStore extends RecordStore<HistoryStore.HistoryRecord> {

    public static class HistoryRecord extends RecordStore.Record {
    }

    @Override
    HistoryRecord newRecord() {
        return new HistoryRecord();
    }

    public void add(int id, String words) {
        append(id, words);
    }

    public void add(int id) {
        append(id, null);
    }

    /** The number of different idioms opened. */
    public int getCount() {
        Set<Integer> ids = new HashSet<>();
        for (HistoryRecord record : records) {
            ids.add(record.id);
        }
        return ids.size();
    }

    /** Drops the records older than the given number of days. */
    public void trimTo(int days) {
        long oldest = System.currentTimeMillis() / 1000 - days * 86400L;
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).time < oldest)
                records.remove(i);
        }
        save();
    }
}

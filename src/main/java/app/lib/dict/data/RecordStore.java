package app.lib.dict.data;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import base.app.util.JsonStore;

/**
 * Idioms recorded with the time of each record, oldest first, written to the app's records on
 * every change.
 */
public abstract class RecordStore<R extends RecordStore.Record> extends JsonStore {

    public static class Record {
        public int id;
        public String words;
        /** Seconds since the epoch. */
        public long time;
    }

    final List<R> records = new ArrayList<>();

    abstract R newRecord();

    /** Records id now, after any earlier records. */
    void append(int id, String words) {
        R record = newRecord();
        record.id = id;
        record.words = words;
        record.time = System.currentTimeMillis() / 1000;
        records.add(record);
        save();
    }

    public int size() {
        return records.size();
    }

    /** The live list of records, oldest first. */
    public List<R> getEntries() {
        return records;
    }

    /** The latest record of id, or null. */
    public R get(int id) {
        int index = indexOf(id);
        return index < 0 ? null : records.get(index);
    }

    /** The position of the latest record of id, or -1. */
    public int indexOf(int id) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).id == id)
                return i;
        }
        return -1;
    }

    /** Each recorded id once, the latest first. */
    public int[] getIds() {
        Set<Integer> ids = new LinkedHashSet<>();
        for (int i = records.size() - 1; i >= 0; i--) {
            ids.add(records.get(i).id);
        }
        int[] array = new int[ids.size()];
        int i = 0;
        for (int id : ids) {
            array[i++] = id;
        }
        return array;
    }

    /** Removes every record of id. */
    public void remove(int id) {
        for (int i = records.size() - 1; i >= 0; i--) {
            if (records.get(i).id == id)
                records.remove(i);
        }
        save();
    }

    public void clear() {
        records.clear();
        save();
    }
}

package game.idiom.core.queue;

import java.util.Arrays;

import core.dict.idiom.source.IdSource;

/**
 * A list of idiom ids with a position. The global queue is the one that the lists fill before
 * they open the reader on it.
 */
public class IdiomQueue implements IdSource {

    private static final IdiomQueue GLOBAL = new IdiomQueue(0, null);

    private int[] ids;
    private int count;
    private int position;

    public IdiomQueue(int startId, int[] ids) {
        setIds(ids);
        setPosition(Math.max(0, indexOf(startId)));
    }

    public static IdiomQueue getGlobal() {
        return GLOBAL;
    }

    @Override
    public int[] getIds() {
        return Arrays.copyOf(ids, count);
    }

    @Override
    public int getCount() {
        return count;
    }

    public void setIds(int[] ids) {
        this.ids = ids == null ? new int[0] : ids.clone();
        count = this.ids.length;
    }

    public void clear() {
        count = 0;
        position = 0;
    }

    public void add(int id) {
        if (count == ids.length)
            ids = Arrays.copyOf(ids, count * 2 + 8);
        ids[count++] = id;
    }

    /** The position of id, or -1. */
    public int indexOf(int id) {
        for (int i = 0; i < count; i++) {
            if (ids[i] == id)
                return i;
        }
        return -1;
    }

    public void setPosition(int index) {
        position = index;
    }

    public int getPosition() {
        return position;
    }
}

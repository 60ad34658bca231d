package com.prirerix.pudding.data;

import java.util.Arrays;

/**
 * A growable list of idiom ids.
 */
public class IdList {

    private int[] ids;
    private int size;

    /** A copy of ids; empty for null. */
    public IdList(int[] ids) {
        this.ids = ids == null ? new int[0] : ids.clone();
        size = this.ids.length;
    }

    public IdList(int capacity) {
        ids = new int[capacity];
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public int size() {
        return size;
    }

    public int get(int index) {
        return ids[index];
    }

    public void add(int id) {
        if (size == ids.length)
            ids = Arrays.copyOf(ids, size * 2 + 8);
        ids[size++] = id;
    }

    /** Removes the id at index. */
    public void remove(int index) {
        System.arraycopy(ids, index + 1, ids, index, size - index - 1);
        size--;
    }

    public int[] toArray() {
        return Arrays.copyOf(ids, size);
    }
}

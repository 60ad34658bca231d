package app.idiom.data;

import java.util.LinkedHashMap;
import java.util.Map;

import base.app.util.JsonStore;

/**
 * The player's way through the puzzles: the current one, those started (open to play) with the
 * best score of each (100 when all words were right), in puzzle order. The first puzzle starts
 * out started and current. App.save(IdiomProgress) writes it.
 */
public class IdiomProgress extends JsonStore {

    public static class Entry {
        int score;

        /** The best score, as a percentage; 100 or more means done. */
        public int getPercent() {
            return Math.max(score, 0);
        }
    }

    private int current;
    /** Started puzzles and their best scores (-1 before the first round). */
    private final Map<Integer, Integer> scores = new LinkedHashMap<>();
    private transient int[] order;

    /** Gives the puzzle order, and starts the first puzzle when nothing is started yet. */
    public void setOrder(int[] order) {
        this.order = order;
        if (scores.isEmpty() && order.length > 0) {
            current = order[0];
            scores.put(current, -1);
        }
    }

    public int currentIndex() {
        return current;
    }

    public Entry entry(int id) {
        Integer score = scores.get(id);
        if (score == null)
            return null;
        Entry entry = new Entry();
        entry.score = score;
        return entry;
    }

    /** The id after id in puzzle order; id itself when it is the last or unknown. */
    public int nextIndex(int id) {
        int position = indexOf(id);
        return position >= 0 && position + 1 < order.length ? order[position + 1] : id;
    }

    public int firstIndex() {
        return order[0];
    }

    /** The position of id in puzzle order, or -1. */
    public int indexOf(int id) {
        for (int i = 0; i < order.length; i++) {
            if (order[i] == id)
                return i;
        }
        return -1;
    }

    /** The position of the last puzzle. */
    public int lastIndex() {
        return order.length - 1;
    }

    public void setCurrent(int id) {
        current = id;
    }

    public void setStarted(int id) {
        if (!scores.containsKey(id))
            scores.put(id, -1);
    }

    /** Keeps the best score of the puzzle, which is then started. */
    public void record(int id, int score) {
        Integer best = scores.get(id);
        scores.put(id, best == null ? score : Math.max(best, score));
    }

    /** Started puzzles not yet done. */
    public int pendingCount() {
        int count = 0;
        for (int score : scores.values()) {
            if (score < 100)
                count++;
        }
        return count;
    }

    /** Puzzles played at least once. */
    public int getPlayedCount() {
        int count = 0;
        for (int score : scores.values()) {
            if (score >= 0)
                count++;
        }
        return count;
    }

    /** Puzzles open to play. */
    public int getTopicCount() {
        return scores.size();
    }
}

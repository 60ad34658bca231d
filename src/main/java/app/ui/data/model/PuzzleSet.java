package app.ui.data.model;

import android.content.Context;

import java.util.Random;

import base.app.util.JsonLoader;

/**
 * The guess game's levels, from guess/levels.json: each level a list of idiom ids. After the last
 * level the first comes again.
 */
public class PuzzleSet {

    private final int[][] levels;
    private final Random random = new Random();
    private int[] ids;

    public PuzzleSet(Context context) {
        levels = JsonLoader.load(context, "guess/levels.json", int[][].class);
        ids = levels[0].clone();
    }

    /** Makes level (from 1) the current one. */
    public void startPuzzle(int level) {
        ids = levels[(level - 1) % levels.length].clone();
    }

    /** Shuffles the current level's ids. */
    public void reset() {
        for (int i = ids.length - 1; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int id = ids[i];
            ids[i] = ids[j];
            ids[j] = id;
        }
    }

    public int[] getIds() {
        return ids;
    }
}

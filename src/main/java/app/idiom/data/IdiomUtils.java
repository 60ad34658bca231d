package app.idiom.data;

import android.content.Context;

import com.lorsalor.game.chineseidiom.App;

import base.app.util.JsonLoader;

/**
 * The puzzles of the fill-in-the-blank game, from blank/puzzles.json. A puzzle is a list of words,
 * each with its blank in square brackets, as in "守株[待]兔".
 */
public class IdiomUtils {

    public static class IdiomPuzzle {
        int id;
        String[] words;

        public int getId() {
            return id;
        }

        public int length() {
            return words.length;
        }

        public String getWord(int index) {
            return words[index];
        }

        /** Whether the puzzle is open to play (IdiomProgress.setStarted). */
        public boolean isStarted() {
            return App.getInstance().progress().entry(id) != null;
        }
    }

    private final IdiomPuzzle[] puzzles;

    public IdiomUtils(Context context) {
        puzzles = JsonLoader.load(context, "blank/puzzles.json", IdiomPuzzle[].class);
    }

    /** The ids of the puzzles, in order. */
    public int[] getIds() {
        int[] ids = new int[puzzles.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = puzzles[i].id;
        }
        return ids;
    }

    public IdiomPuzzle getPuzzle(int id) {
        for (IdiomPuzzle puzzle : puzzles) {
            if (puzzle.id == id)
                return puzzle;
        }
        return null;
    }

    /** The puzzle after the progress's current one, or null after the last. */
    public IdiomPuzzle nextPuzzle(IdiomProgress progress) {
        int next = progress.nextIndex(progress.currentIndex());
        return next == progress.currentIndex() ? null : getPuzzle(next);
    }

    /** The word without its blank's brackets. */
    public static String normalize(String word) {
        return word.replace("[", "").replace("]", "");
    }

    /** Where the blank is in the word's text. */
    public static int blankIndex(String word) {
        return word.indexOf('[');
    }
}

package app.idiom.data;

import java.util.ArrayList;
import java.util.List;

import base.app.util.JsonStore;

/**
 * The puzzle words the player got wrong, each once, written on every change.
 */
public class MistakeBook extends JsonStore {

    private final List<String> words = new ArrayList<>();

    public void add(String word) {
        if (!words.contains(word)) {
            words.add(word);
            save();
        }
    }
}

package core.idiom.data.model;

import java.util.HashMap;
import java.util.Map;

import base.app.util.JsonStore;

/**
 * Named int values such as the reading position of each list; written by App.save(Preferences).
 */
public class Preferences extends JsonStore {

    private final Map<String, Integer> values = new HashMap<>();

    /** The value stored under key, or -1 when there is none. */
    public int getInt(String key) {
        Integer value = values.get(key);
        return value == null ? -1 : value;
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }
}

package base.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * A store kept as one JSON value in the app's "records" preferences. open() gives the one object
 * of a key, read back from storage the first time (empty when nothing was saved); save() writes
 * it. Transient fields are not stored.
 */
public abstract class JsonStore {

    private static final Gson GSON = new Gson();
    private static final Map<String, JsonStore> OPEN = new HashMap<>();
    private static Context context;

    private transient String key;

    /** Binds the stores to the application's storage; stores opened before are read again. */
    public static synchronized void init(Context context) {
        JsonStore.context = context.getApplicationContext();
        OPEN.clear();
    }

    public static synchronized <T extends JsonStore> T open(String key, Class<T> type) {
        JsonStore store = OPEN.get(key);
        if (store == null) {
            store = GSON.fromJson(prefs().getString(key, "{}"), type);
            store.key = key;
            OPEN.put(key, store);
        }
        return type.cast(store);
    }

    public void save() {
        prefs().edit().putString(key, GSON.toJson(this)).apply();
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("records", Context.MODE_PRIVATE);
    }
}

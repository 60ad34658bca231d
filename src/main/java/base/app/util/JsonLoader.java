package base.app.util;

import android.content.Context;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Reads a JSON asset into an object.
 */
public class JsonLoader {

    /** The asset's content as type, or null when it cannot be read. */
    public static <T> T load(Context context, String assetPath, Class<T> type) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(assetPath), "UTF-8")) {
            return new Gson().fromJson(reader, type);
        } catch (Exception e) {
            return null;
        }
    }
}

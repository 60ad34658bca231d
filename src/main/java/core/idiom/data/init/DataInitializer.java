package core.idiom.data.init;

import android.content.Context;

import base.app.util.JsonStore;

/**
 * First step of loading: binds the app's stores to the application's storage.
 */
public class DataInitializer {

    public static void init(Context context) {
        JsonStore.init(context);
    }
}

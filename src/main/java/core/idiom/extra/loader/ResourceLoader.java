package core.idiom.extra.loader;

import com.lorsalor.game.chineseidiom.App;

/**
 * Second step of loading: opens the dictionary's data file, ready to be read in batches.
 */
public class ResourceLoader {

    public static void load() {
        App.getInstance().getDictionary().open();
    }
}

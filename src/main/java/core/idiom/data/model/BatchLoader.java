package core.idiom.data.model;

import app.lib.dict.data.IdiomDictionary;

import com.lorsalor.game.chineseidiom.App;

/**
 * Reads the dictionary's records a batch at a time, so that a loading screen can go on between
 * steps.
 */
public class BatchLoader {

    private final IdiomDictionary dictionary = App.getInstance().getDictionary();
    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void step() {
        finished = dictionary.readBatch(32);
    }
}

package common.base.content.data;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import app.lib.dict.data.Idiom;
import app.lib.dict.data.IdiomDictionary;

/**
 * Draws idioms at random: reset() shuffles every id, sample(n) takes the next n of them.
 */
public class IdiomSampler {

    private final IdiomDictionary dictionary;
    private final Random random = new Random();
    private int[] order;
    private int next;

    public IdiomSampler(IdiomDictionary dictionary) {
        this.dictionary = dictionary;
    }

    public void reset() {
        List<Idiom> idioms = dictionary.getAll();
        order = new int[idioms.size()];
        for (int i = 0; i < order.length; i++) {
            int j = random.nextInt(i + 1);
            order[i] = order[j];
            order[j] = idioms.get(i).id;
        }
        next = 0;
    }

    /** Up to count ids that this round has not drawn yet. */
    public int[] sample(int count) {
        if (order == null)
            reset();
        int end = Math.min(order.length, next + count);
        int[] ids = Arrays.copyOfRange(order, next, end);
        next = end;
        return ids;
    }
}

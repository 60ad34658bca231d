package core.dict.idiom.source;

/**
 * A list of idiom ids: the first getCount() entries of getIds().
 */
public interface IdSource {

    int[] getIds();

    int getCount();
}

package lib.app.net.update;

/**
 * What the update check has learned: the newer version on offer, null while there is none.
 */
public class UpdateChecker {

    public static String latestVersion;

    public interface UpdateCallback {
    }
}

package base.app.config;

/**
 * Features switched on or off for this build.
 */
public class FeatureFlags {

    /** The promotion tab in place of the temporary activation one: off. */
    public static boolean isEnabled() {
        return false;
    }
}

package app.resources;

/**
 * Whether the splash already ran in this process.
 */
public final class LaunchState {

    private static boolean launched = false;

    public static boolean isLaunched() {
        return launched;
    }

    public static void setLaunched(boolean isLaunched) {
        launched = isLaunched;
    }
}

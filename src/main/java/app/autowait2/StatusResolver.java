package app.autowait2;

/**
 * State labels of the auto tasks, and the wait pair.
 */
public final class StatusResolver {
    public static final int WAITING = 1;
    public static final int MATCHED = 1;

    private static final String[] LABELS = { "idle", "waiting" };

    public static String resolve(int state) {
        if (state < 0 || state >= LABELS.length) {
            return null;
        }
        return LABELS[state];
    }
}

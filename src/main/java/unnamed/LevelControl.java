package unnamed;

/**
 * How many frames each effect step lasts.
 */
public final class LevelControl {
    public static int level = 1;

    public static void apply(int videoLevel) {
        level = videoLevel;
    }
}

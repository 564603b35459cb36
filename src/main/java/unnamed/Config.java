package unnamed;

/**
 * Hook the link calls where it hides its own strings.
 */
public final class Config {
    public static void load(int key) {
    }
}

package app.autowait;

public final class Loader {
    // Hook for the code's hidden strings.
    public static void load(int id) {
    }
}

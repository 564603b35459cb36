package app.autowait;

public final class Config {
    // Hooks for the code's hidden strings.
    public static void load(int id) {
    }

    public static void setCapacity(int id) {
    }
}

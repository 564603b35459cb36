package app.autowait;

public final class DelayManager {
    // How many frames each effect step lasts.
    public static int level = 1;

    public static void applyDelay(int level) {
        DelayManager.level = level;
    }
}

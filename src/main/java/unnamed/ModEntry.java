package unnamed;

/**
 * Run state behind CoreBridge: the requested enabled flag, the one the worker copies it into,
 * and the Stop and Exit resets.
 */
public final class ModEntry {
    public static boolean enabledFlag;
    public static boolean enabledState;

    public static boolean isReady() {
        return ConnectionManager.isEncryptionEnabled(ConnectionManager.getInstance());
    }

    public static boolean isActive() {
        return Codes.task != null;
    }

    public static void stop() {
        enabledFlag = false;
        Codes.clear();
    }

    // ends the task and the link
    public static void reset() {
        stop();
        ConnectionManager.getInstance().disconnect();
    }
}

package app.autowait;

/**
 * The host's view of the auto task: setEnabled writes enabled, and the worker copies it into
 * pending on its next tick.
 */
public final class WaitState {
    public static boolean enabled;
    public static boolean pending;

    // True while a task is running.
    public static boolean isActive() {
        return Registry.task != null;
    }

    // True once the link holds the key.
    public static boolean checkReady() {
        return SocketLink.isReady(SocketLink.getInstance());
    }

    // Halts the running task.
    public static void stop() {
        Registry.clear();
    }

    // Clears the task, stops the worker and closes the link.
    public static void shutdown() {
        SocketLink.getInstance().stop();
    }
}

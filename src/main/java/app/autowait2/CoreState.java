package app.autowait2;

public final class CoreState {

    // the worker's stop hook: holds every poll of the running task
    public static void release() {
        BaseTask.setHalted(true);
    }
}

package app.autowait;

public final class Shutdown {
    /**
     * Sets the static flag, so every poll of the task leaves it set and returns.
     */
    public static void beforeWorkerStop() {
        BaseTask.setFinished(true);
    }
}

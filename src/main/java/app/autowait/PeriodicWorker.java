/*
 * Calls tick() over and over on one background thread while the static running flag is set, making
 * each pass last at least 100 ms. start() launches the thread; the static stop() clears the flag,
 * calls Shutdown.beforeWorkerStop, then interrupts the thread so any pending sleep ends.
 */
package app.autowait;

public class PeriodicWorker implements Runnable {
    public static PeriodicWorker instance = new PeriodicWorker();
    private long periodMillis = 20000;
    private static Thread worker;

    public static boolean running = false;
    private boolean started = false;

    private long lastTick = 0;
    private static boolean cancelled = false;

    public void run() {
        try {
            while (running) {
                long runStart = System.currentTimeMillis();
                try {
                    tick();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Keep each loop iteration at least 100 ms long.
                long runTook = System.currentTimeMillis() - runStart;
                // A 30 ms tick sleeps 70 ms; a 150 ms tick sleeps 0.
                Thread.sleep(runTook < 100 ? 100 - runTook : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void tick() {
        // Nothing
    }

    public final void start() {
        if (running) return;

        running = true;

        (worker = new Thread(this)).start();
    }

    public static void stop() {
        running = false;

        if (worker != null) {
            Shutdown.beforeWorkerStop();
            worker.interrupt();
        }
    }
}

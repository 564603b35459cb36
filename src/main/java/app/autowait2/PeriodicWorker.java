/*
 * Runs doWork repeatedly on one background thread while the static running flag is set, padding
 * each pass to at least 100 ms. start creates and starts the thread only when running is false.
 * stop clears the flag, calls CoreState.release and interrupts the thread, which can cut a sleep
 * short and end the loop through the outer catch.
 */
package app.autowait2;

public class PeriodicWorker implements Runnable {


    public static PeriodicWorker instance = new PeriodicWorker();

    private long periodMillis = 20000;

    private static Thread worker;
    public static boolean running = false;

    private boolean started = false;

    private long lastTick = 0;



    private static boolean paused = false;

    public void doWork() {

    }


    public void run(){
        try {
            while (running) {
                long working;
                long start = System.currentTimeMillis();

                try {
                    doWork();
                } catch (Exception e) {
                    // An exception from doWork is only printed, so the loop keeps going.
                    e.printStackTrace();
                }
                working = System.currentTimeMillis() - start;
                // pad each iteration out to at least 100 ms
                long waiter = (working < 100 ? 100 - working : 0);
                // A 30 ms pass sleeps 70 ms; a 150 ms pass sleeps 0.
                Thread.sleep(waiter);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    public final void start() {

        if (!running) {
            running = true;
            worker = new Thread(this);
            worker.start();
        }
    }


    /*
     * Stop the loop, release resources and interrupt the worker thread
     */
    public static void stop() {
        running = false;
        if (worker!=null) {
            CoreState.release();
            worker.interrupt();
        }
    }





}

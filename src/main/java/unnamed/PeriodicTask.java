package unnamed;

public class PeriodicTask implements Runnable {
    /**
     * Базовый класс периодических задач: в отдельном потоке вызывает tick() не чаще раза в 100 мс
     */

    /**
     * instance содержит объект сам себя
     */
    public static PeriodicTask instance = new PeriodicTask();
    /**
     * intervalMillis - интервал в миллисекундах
     */
    private long intervalMillis = 20000L;
    /**
     * Создается выделенный поток для выполнения задач
     */
    private static Thread worker;
    /**
     * Если поток задач запущен, то флаг TRUE - иначе FALSE
     */
    public static boolean running = false;
    private boolean started = false;
    private long lastRunTime = 0L;
    private static boolean disabled = false;

    public void run() {
        try {
            // Цикл работает, пока выставлен флаг running
            while (running) {
                long start = System.currentTimeMillis();
                try {
                    tick();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                long elapsed = System.currentTimeMillis() - start;
                // Pads each pass to at least 100 ms: a 30 ms tick sleeps 70 ms, a 150 ms one
                // sleeps 0.
                Thread.sleep(elapsed < 100L ? 100L - elapsed : 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start() {
        // running is static, so start on any instance does nothing while a worker runs.
        if (!running) {
            running = true;
            worker = new Thread(this);
            worker.start();
        }
    }

    public static void stop() {
        running = false;

        if (worker != null) {
            ThreadCleaner.clean();
            // Interrupt cuts a pending sleep short; its InterruptedException exits the loop via
            // the outer catch.
            worker.interrupt();
        }
    }

    public void tick() {
    }

}

/*
 * Keeps one shared logger whose log writes each line to standard output.
 */
package app.autowait2;

public final class Logger {
    private static Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public final void log(String line) {
        System.out.println(line);
    }
}

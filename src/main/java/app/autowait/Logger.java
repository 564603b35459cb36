package app.autowait;

public final class Logger {
    private static Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    // Writes the line to the console.
    public void warn(String text) {
        System.out.println(text);
    }
}

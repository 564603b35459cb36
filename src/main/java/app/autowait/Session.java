package app.autowait;

/**
 * Transport settings of the link, and the wake object.
 */
public final class Session {
    // Adds a transport suffix to the socket URL: deviceside=true, else interface=wifi.
    public static boolean useTransportSuffix;
    public static boolean deviceSide;
    public static int state;
    public static int connectedState;
    public static SocketLink controller;
}

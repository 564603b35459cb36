package app.autowait2;

/**
 * Transport settings of the link.
 */
public final class Config {
    // adds a transport suffix to the socket URL
    public static boolean deviceMode;
    public static boolean wifiMode;
    public static byte currentPlatform;
    public static byte expectedPlatform;
    // the link whose waiters restart wakes
    public static SocketLink link = SocketLink.getInstance();
}

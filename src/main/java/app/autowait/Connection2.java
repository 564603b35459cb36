package app.autowait;

/**
 * The player: its place and its two mode values, as the server's message 1 gives them.
 */
public final class Connection2 {
    private static Connection2 session = new Connection2();

    public int x;
    public int y;
    public int flagA;
    public int flagB;

    public static Connection2 getSession() {
        return session;
    }

    // The mode command (2); the server answers with the player (1).
    public static void sendCommand(int a, int b) {
        Message message = new Message(2);
        try {
            message.writer().writeInt(a);
            message.writer().writeInt(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SocketLink.getInstance().send(message);
    }
}

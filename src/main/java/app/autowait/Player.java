package app.autowait;

/**
 * The player: its place and its two mode values, as the server's message 1 gives them.
 */
public final class Player {
    private static Player session = new Player();

    public int x;
    public int y;
    public int flagA;
    public int flagB;

    public static Player getSession() {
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

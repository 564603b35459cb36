package app.autowait2;

import java.util.Vector;

/**
 * A character of the map; the player is one of them.
 */
public final class Connection2 {
    private static Connection2 instance = new Connection2();

    public int handle;
    public int x;
    public int y;
    // the two mode values
    public int state;
    public int status;
    // skill effects running on this character
    public Vector effects = new Vector();

    public static Connection2 getInstance() {
        return instance;
    }

    public static Connection2 currentOwner() {
        return instance;
    }

    // the mode command (2); the server answers with the player (1)
    public static void connect(int state, int status) {
        Message m = new Message(2);
        try {
            m.out.writeInt(state);
            m.out.writeInt(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SocketLink.getInstance().send(m);
    }
}

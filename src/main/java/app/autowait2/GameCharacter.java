package app.autowait2;

import java.util.Vector;

/**
 * A character of the map; the player is one of them.
 */
public final class GameCharacter {
    private static GameCharacter instance = new GameCharacter();

    public int handle;
    public int x;
    public int y;
    // the two mode values
    public int state;
    public int status;
    // skill effects running on this character
    public Vector effects = new Vector();

    public static GameCharacter getInstance() {
        return instance;
    }

    public static GameCharacter currentOwner() {
        return instance;
    }

    // the mode command (2); the server answers with the player (1)
    public static void sendMode(int state, int status) {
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

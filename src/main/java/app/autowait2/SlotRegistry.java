package app.autowait2;

import java.util.Hashtable;
import java.util.Vector;

public final class SlotRegistry {
    // the characters the server names, by handle
    public static Hashtable characters = new Hashtable();
    public static Vector entries = new Vector();

    public static Connection2 ownerFor(int handle) {
        return (Connection2) characters.get(new Integer(handle));
    }
}

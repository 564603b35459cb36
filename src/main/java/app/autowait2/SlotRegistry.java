/*
 * Static registry of the characters the server has named, keyed by boxed handle, plus a shared
 * vector of entries.
 */
package app.autowait2;

import java.util.Hashtable;
import java.util.Vector;

public final class SlotRegistry {
    // the characters the server names, by handle
    public static Hashtable characters = new Hashtable();
    public static Vector entries = new Vector();

    public static GameCharacter ownerFor(int handle) {
        // Returns null when no character has that handle; Integer keys compare by value, so a
        // fresh box finds the stored entry.
        return (GameCharacter) characters.get(new Integer(handle));
    }
}

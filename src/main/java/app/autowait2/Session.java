/*
 * Dispatches each received message by its code and reads its payload in a fixed order into shared
 * game state. That state is the player's fields, the map's characters by handle, the player's
 * skill effects, or the data cache. Codes with no case are ignored. A read failure is printed, and
 * the rest of that message is dropped.
 */
package app.autowait2;

import java.io.DataInputStream;

/**
 * Handler of the server's messages, the link's session.
 */
public final class Session {

    public final void onMessage(Message m) {
        DataInputStream is = m.in;
        try {
            switch (m.code) {
                case 1: {
                    // the player: handle, place, its two mode values
                    GameCharacter player = GameCharacter.getInstance();
                    // Fields are read in the order the server writes them: handle, x, y, state,
                    // status. Reordering these reads would shift every later value.
                    player.handle = is.readInt();
                    player.x = is.readInt();
                    player.y = is.readInt();
                    player.state = is.readInt();
                    player.status = is.readInt();
                    break;
                }
                case 8: {
                    // a character of the map, by handle
                    int handle = is.readInt();
                    // An unknown handle creates a new character and registers it, so later code-8
                    // messages update the same object.
                    GameCharacter c = SlotRegistry.ownerFor(handle);
                    if (c == null) {
                        c = new GameCharacter();
                        c.handle = handle;
                        SlotRegistry.characters.put(new Integer(handle), c);
                    }
                    c.x = is.readInt();
                    c.y = is.readInt();
                    SlotEntry.clearOwners();
                    break;
                }
                case 5: {
                    // a skill effect on the player
                    GameCharacter.getInstance().effects.addElement(new SkillEffect(is.readShort(), is.readLong(), is.readInt()));
                    break;
                }
                case -31:
                    // Code -31 is the frame whose length the receiver reads undecoded; its whole
                    // payload goes to the cache as a stream.
                    DataCache.fill(is);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

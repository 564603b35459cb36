/*
 * Decodes each server message by id into shared state. That state is the player's fields, the slot
 * table's entries, the list of running skill effects the canvas draws, and the effect data passed
 * to the effect cache. Unknown ids are ignored. Any read error is printed, and the rest of that
 * message is dropped.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

/**
 * Handles the server's messages: the player, map entries, skill effects and effect data.
 */
public final class ConnectionHandler {
    // the running skill effects
    public Vector effects = new Vector();

    public final void onMessage(Message message) {
        try {
            DataInputStream in = message.reader();
            switch (message.id) {
                case 1:
                    Game player = Game.getSession();
                    // Reads follow the server's field order: handle, x, y, status, mode.
                    player.handle = in.readInt();
                    player.x = in.readInt();
                    player.y = in.readInt();
                    player.status = in.readInt();
                    player.mode = in.readInt();
                    break;
                case 5:
                    effects.addElement(new SkillEffectPlayer(in.readShort(), in.readLong(), in.readInt()));
                    break;
                case 8:
                    int slot = in.readInt();
                    // Each code-8 message builds a fresh entry, replacing whatever object held
                    // that slot before.
                    Game entry = new Game();
                    entry.x = in.readInt();
                    entry.y = in.readInt();
                    // A slot outside the table's array throws here, which the catch below prints.
                    SlotRegistry.getTable().entries[slot] = entry;
                    break;
                case -31:
                    // Payload is the effect id, then a length-prefixed data block and a
                    // length-prefixed image. Each length is an unsigned short, so each block is at
                    // most 65535 bytes.
                    short effectId = in.readShort();
                    byte[] data = new byte[in.readUnsignedShort()];
                    in.readFully(data);
                    byte[] png = new byte[in.readUnsignedShort()];
                    in.readFully(png);
                    EffectManager.fill(effectId, data, png);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads each payload in the order the server writes it and updates the shared player, the
 * scheduler's effect list or the effect cache. Other commands are ignored, and on a read error the
 * trace is printed and the message is dropped.
 */
package app.autowait;

import java.io.DataInputStream;

/**
 * Handles the server's messages: the player (1), a skill effect to play (5) and an effect's data
 * and image (-31).
 */
public final class MessageQueue {
    public void onMessage(Message message) {
        try {
            DataInputStream in = message.reader();
            switch (message.command) {
                case 1:
                    Player player = Player.getSession();
                    // Read only to skip it, so that the four fields after it line up.
                    in.readInt(); // handle
                    player.x = in.readInt();
                    player.y = in.readInt();
                    player.flagA = in.readInt();
                    player.flagB = in.readInt();
                    break;
                case 5:
                    Scheduler.effects.addElement(new SkillEffect(in.readShort(), in.readLong(), in.readInt()));
                    break;
                case -31:
                    short effectId = in.readShort();
                    // Lengths are signed shorts: up to 32767 fits, while a larger one reads as
                    // negative, so the array fails and the message is dropped.
                    byte[] data = new byte[in.readShort()];
                    in.readFully(data);
                    byte[] image = new byte[in.readShort()];
                    in.readFully(image);
                    EffectCache.store(effectId, data, image);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

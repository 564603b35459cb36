package app.autowait;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Effects and images that came from the server, keyed by the decimal string of the effect id.
 */
public final class EffectCache {
    public static Hashtable effects = new Hashtable();
    private static Hashtable images = new Hashtable();

    // Puts the effect in unloaded and asks the server for its data (6).
    public static void loadEffect(short effectId) {
        effects.put("" + effectId, new CachedEffect());

        Message message = new Message(6);
        try {
            message.writer().writeShort(effectId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SocketLink.getInstance().send(message);
    }

    public static CachedImage getImage(short effectId) {
        return (CachedImage) images.get("" + effectId);
    }

    /**
     * Fills the entry from the server's answer (-31): the data goes through the effect's own parse.
     * The entry counts as loaded only once its image is made.
     */
    public static void store(short effectId, byte[] data, byte[] image) {
        CachedEffect entry = (CachedEffect) effects.get("" + effectId);
        SkillEffect parsed = new SkillEffect();
        parsed.parse(data);
        entry.groups = parsed.groups;
        entry.frames = parsed.frames;
        entry.frameWidth = parsed.frameWidth;
        entry.layerOffset = parsed.layerOffset;
        entry.sequence = parsed.sequence;
        entry.clipOffsets = parsed.clipOffsets;
        entry.clipData = parsed.clipData;
        images.put("" + effectId, new CachedImage(Image.createImage(image, 0, image.length)));
        entry.loaded = true;
    }
}

package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * The effect cache: entries by effect id, asked of the server when missing, and their images.
 */
public final class EffectManager
{
    public static Hashtable cache = new Hashtable();
    private static Hashtable images = new Hashtable();

    // puts the entry in unloaded and asks the server for it
    public static void markMissing(short effectId)
    {
        cache.put(effectId + "", new CachedEffect());
        Message message = new Message(6);
        try
        {
            message.writer.writeShort(effectId);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send(message);
    }

    public static CachedImage getImage(short effectId)
    {
        return (CachedImage)images.get(effectId + "");
    }

    /**
     * The server's answer: parsed by the effect's own parse into the entry, with its image.
     */
    public static void fill(short effectId, byte[] data, byte[] png)
    {
        CachedEffect cached;
        if((cached = (CachedEffect)cache.get(effectId + "")) == null)
        {
            return;
        }

        images.put(effectId + "", new CachedImage(Image.createImage(png, 0, png.length)));
        SkillEffectPlayer effect = new SkillEffectPlayer();
        effect.parseData(data);
        cached.layers = effect.layers;
        cached.cells = effect.cells;
        cached.frameWidth = effect.frameWidth;
        cached.maxOffset = effect.maxOffset;
        cached.sequence = effect.sequence;
        cached.offsets = effect.offsets;
        cached.dataBlocks = effect.dataBlocks;
        // parse stores the third block just before it counts the data as loaded
        cached.loaded = effect.dataBlocks[3] != null;
    }
}

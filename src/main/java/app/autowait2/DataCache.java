package app.autowait2;

import java.io.DataInputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class DataCache {
    // effects by the decimal text of their id
    public static Hashtable cache = new Hashtable();
    private static Hashtable images = new Hashtable();

    /**
     * Puts an unloaded entry for the id and asks the server for its data (6).
     */
    public static void markMissing(short id) {
        cache.put("" + id, new CachedEffect());
        Message m = new Message(6);
        try {
            m.out.writeShort(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        SocketLink.getInstance().send(m);
    }

    public static CachedImage getImage(short id) {
        return (CachedImage) images.get("" + id);
    }

    /**
     * The server's answer (-31): effect id, data in the layout of SkillEffect.parse, then the PNG.
     */
    public static void fill(DataInputStream is) throws Exception {
        short id = is.readShort();
        byte[] data = new byte[is.readShort()];
        is.readFully(data);
        byte[] png = new byte[is.readShort()];
        is.readFully(png);

        SkillEffect effect = new SkillEffect();
        effect.parse(data);
        CachedEffect cached = new CachedEffect();
        cached.frameGroups = effect.frameGroups;
        cached.cells = effect.cells;
        cached.frameWidth = effect.frameWidth;
        cached.maxOffset = effect.maxOffset;
        cached.frameIndices = effect.frameIndices;
        cached.header = effect.header;
        cached.segments = effect.segments;
        images.put("" + id, new CachedImage(Image.createImage(png, 0, png.length)));
        cached.loaded = true;
        cache.put("" + id, cached);
    }
}

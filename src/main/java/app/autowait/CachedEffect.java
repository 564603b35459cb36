package app.autowait;

import java.util.Vector;

/**
 * An effect's parsed data in EffectCache; loaded is set once the server's answer has filled it.
 */
public final class CachedEffect {
    public Vector groups = new Vector();
    public EffectFrame[] frames;
    public int frameWidth;
    public int layerOffset;
    public byte[] sequence;
    public byte[] clipOffsets;
    public byte[][] clipData;
    public boolean loaded;
}

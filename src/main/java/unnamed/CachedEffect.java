package unnamed;

import java.util.Vector;

/**
 * An effect's parsed data, shared by every player of it; unloaded until the server's answer.
 */
public final class CachedEffect
{
    public boolean loaded;
    public Vector layers;
    public Cell[] cells;
    public int frameWidth;
    public int maxOffset;
    public byte sequence[];
    public byte offsets[];
    public byte dataBlocks[][];
}

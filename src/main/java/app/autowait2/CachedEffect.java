package app.autowait2;

import java.util.Vector;

/**
 * Parsed effect data kept in DataCache; unloaded until the server's answer fills it.
 */
public final class CachedEffect {
    public boolean loaded;
    public Vector frameGroups;
    public Cell[] cells;
    public int frameWidth;
    public int maxOffset;
    public byte[] frameIndices;
    public byte[] header;
    public byte[][] segments;
}

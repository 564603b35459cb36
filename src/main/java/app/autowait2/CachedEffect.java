package app.autowait2;

/**
 * Parsed effect data kept in DataCache; unloaded until the server's answer fills it.
 */
public final class CachedEffect {
    public boolean loaded;
    public Canvas canvas;
    public Cell[] cells;
    public int currentFrame;
    public int frameCounter;
    public byte[] frameIndices;
    public byte[] header;
    public byte[][] segments;
}

/*
 * Groups a version number with a base and an override array of ChunkEntry.
 */
package app.autowait2;

public final class ChunkTable {
    public int version;

    public ChunkEntry[] entries;

    public ChunkEntry[] overrides;
}

package app.autowait2;

/**
 * Type of ChunkTable's entries and overrides; no file reads a member of it.
 */
public final class ChunkEntry {
}

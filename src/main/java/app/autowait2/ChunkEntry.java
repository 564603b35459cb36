package app.autowait2;

/**
 * One entry of a chunk table; no field of it is read yet.
 */
public final class ChunkEntry {
}

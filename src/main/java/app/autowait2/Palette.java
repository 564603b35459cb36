package app.autowait2;

/**
 * Type of ImageSlice.palette; no file reads a member of it.
 */
public final class Palette {
}

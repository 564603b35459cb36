package app.autowait;

/**
 * Type of Glyph.flags; stays null until a caller assigns it, and no file reads a member of it.
 */
public final class GlyphFlags {
}

package app.autowait;

/**
 * The kind of a glyph; GlyphTable holds one per type code.
 */
public final class GlyphKind {
    public short code;

    public GlyphKind(short code) {
        this.code = code;
    }
}

package app.autowait;

/**
 * A definition; GlyphRegistry keys it by its code.
 */
public final class GlyphDef {
    public short code;
}

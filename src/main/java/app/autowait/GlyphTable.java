package app.autowait;

import java.util.Hashtable;

public final class GlyphTable {
    private static Hashtable kinds = new Hashtable();

    /**
     * Glyphs of the same type code share one kind; the first lookup of a code creates it.
     */
    public static GlyphKind kindOf(short type) {
        Short key = new Short(type);
        GlyphKind kind = (GlyphKind) kinds.get(key);
        if (kind == null) {
            kind = new GlyphKind(type);
            kinds.put(key, kind);
        }
        return kind;
    }
}

/*
 * Holds mutable glyph metrics, with the kind looked up from the raw short type through
 * GlyphTable.kindOf. The four-argument constructor sets state to 1, and setBounds recomputes
 * ascent and descent from start and end, then sets state to 2.
 */
package app.autowait;

public final class Glyph {
    public int code;
    public GlyphKind type;
    public int width;
    public int height;
    public int start;
    public int end;
    public int ascent;
    public int descent;
    public byte state;
    public GlyphFlags flags;
    public boolean visible = false;
    public long offset = 0;

    public Glyph(short code, short type, int startWidth, int startHeight, int width, int height) {
        this.code = code;
        this.type = GlyphTable.kindOf(type);
        this.start = width;
        this.end = startHeight;
        this.width = width;
        this.height = height;
        this.ascent = (width - startWidth) >> 2;
        this.descent = 5;
    }

    public Glyph(short code, short type, int width, int height) {
        this.code = code;
        this.type = GlyphTable.kindOf(type);
        this.width = width;
        this.start = width;
        this.height = height;
        this.end = height;
        this.state = 1;
    }

    public final void setBounds(int width, int height) {
        this.width = width;
        this.height = height;
        // With start 24 and end 12, setBounds(40, 20) gives ascent 4 and descent 2. The arithmetic
        // shift rounds negative differences toward minus infinity.
        this.ascent = (width - this.start) >> 2;
        this.descent = (height - this.end) >> 2;
        this.state = 2;
    }
}

/*
 * A plain holder for a labelled, scored entry with its tags and glyph definitions.
 */
package app.autowait;

public final class Record {
    public byte kind;
    public String label;
    public int rank;
    public int score;
    public int total;
    public String[] tags;
    public GlyphDef[] entries;
}

/*
 * Describes a region of a SourceImage fetched by short id, with step sizes derived from offset
 * differences; the four-argument constructor makes sizes equal to offsets, and setOffset later
 * rewrites the sizes and recomputes both steps from them.
 */
package app.autowait2;

public final class ImageSlice {
    public int width;
    public int height;

    public int offsetX;

    public int offsetY;

    // Horizontal step, a quarter of the distance from the start
    public int columns;

    // Vertical step; fixed at 5 by the six-argument constructor
    public int mode;

    public int source2;

    public SourceImage source;

    public Palette palette;

    // 1 after the four-argument constructor, 2 after setOffset
    public byte state = 0;

    public boolean active = false;

    public long time = 0;

    public ImageSlice(short value, short sourceId, int startX, int offsetY, int offsetX, int height) {
        this.source2 = value;
        this.source = SourceImages.get(sourceId);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.width = offsetX;
        this.height = height;
        // Shift binds looser than subtraction: offsetX 20 and startX 8 give 12 >> 2 = 3.
        this.columns = offsetX - startX >> 2;
        this.mode = 5;
    }

    public ImageSlice(short value, short sourceId, int width, int height) {
        this.source2 = value;
        this.source = SourceImages.get(sourceId);
        this.width = width;
        this.offsetX = width;
        this.height = height;
        this.offsetY = height;
        this.state = 1;
    }

    public final void setOffset(int width, int height) {
        this.width = width;
        this.height = height;
        // Measured against the offsetX kept from construction: width 40 with offsetX 20 gives
        // columns 5.
        this.columns = width - this.offsetX >> 2;
        this.mode = height - this.offsetY >> 2;
        this.state = 2;
    }
}

package unnamed;

/**
 * Width/height pair with a counter, a limit and a visibility flag.
 */
public final class Dimensions {
    public int width;

    public int height;

    public int count;

    public int limit;

    public boolean visible;

    // Both height and limit start from the second argument.
    public Dimensions(int dimensionW, int dimensionH) {
        // Every new instance starts hidden with count 3, whatever the arguments.
        this.visible = false;
        this.count = 3;
        this.width = dimensionW;
        this.limit = dimensionH;
        this.height = dimensionH;
    }
}

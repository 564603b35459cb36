package app.autowait;

/**
 * Where the map's origin lies on the screen; effects are painted at the player's place from it.
 */
public final class Brush {
    public int x;
    public int y;
}

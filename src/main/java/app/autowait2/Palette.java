package app.autowait2;

/**
 * Colour table of an image slice; no field of it is read yet.
 */
public final class Palette {
}

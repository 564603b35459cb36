package app.autowait2;

/**
 * The image an ImageSlice is cut from; one instance per source id, handed out by SourceImages.
 */
public final class SourceImage {
}

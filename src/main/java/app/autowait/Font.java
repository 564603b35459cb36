package app.autowait;

/**
 * Type of Label.font; stays null until assigned, and no file reads a member of it.
 */
public final class Font {
}

package app.autowait;

/**
 * Type of Table's cells and columns; no file reads a member of it.
 */
public final class Cell {
}

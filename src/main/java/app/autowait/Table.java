/*
 * A plain holder for a row count plus arrays of cells and columns.
 */
package app.autowait;

public final class Table {
    public int rows;
    public Cell[] cells;
    public Cell[] columns;
}

/*
 * Plain record pairing an integer code and length with a text label.
 */
package app.autowait2;

public final class CodeLabel {
    public int code;
    public String label;
    public int length;
}

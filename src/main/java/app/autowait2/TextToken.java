/*
 * Token record holding its kind, start and end positions, line and text.
 */
package app.autowait2;

public final class TextToken {
    public TokenKind kind;

    public int start;

    public int end;

    public int line;

    public String text = "";
}

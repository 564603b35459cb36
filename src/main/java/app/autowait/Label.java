/*
 * A plain holder for positioned, sized text; text starts empty and font starts null.
 */
package app.autowait;

import javax.microedition.lcdui.Font;

public final class Label {
    public String text = "";
    public int x;
    public int y;
    public int size;
    public Font font;
}

/*
 * Wraps a decoded image so it can be stored in the effect cache's image table.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class CachedImage
{
    public Image image;

    public CachedImage(Image image)
    {
        this.image = image;
    }
}

/*
 * Wraps one decoded image so EffectCache can keep it per effect id.
 */
package app.autowait;

import javax.microedition.lcdui.Image;

public final class CachedImage {
    public Image picture;

    public CachedImage(Image picture) {
        this.picture = picture;
    }
}

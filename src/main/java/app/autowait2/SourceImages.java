package app.autowait2;

import java.util.Hashtable;

public final class SourceImages {
    private static Hashtable sources = new Hashtable();

    // The first request for an id creates its source; later ones share it.
    public static SourceImage get(short id) {
        Short key = new Short(id);
        SourceImage source = (SourceImage) sources.get(key);
        if (source == null) {
            source = new SourceImage();
            sources.put(key, source);
        }
        return source;
    }
}

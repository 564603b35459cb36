/*
 * A static Hashtable of glyph definitions, created when the class loads, right after Config
 * capacity is set to 44.
 */
package app.autowait;

import java.util.Hashtable;

public final class GlyphRegistry {
    private static Hashtable map;

    static { 
        Config.setCapacity(44);
        initMap();
    }

    public static void initMap() {
        map = new Hashtable();
    }

    // Definitions are keyed by their code.
    public static void register(GlyphDef def) {
        map.put(new Short(def.code), def);
    }

    public static GlyphDef find(short code) {
        return (GlyphDef) map.get(new Short(code));
    }

    /**
     * Until initMap runs again, register and find throw NullPointerException.
     */
    public static void reset() {
        map = null;
    }
}

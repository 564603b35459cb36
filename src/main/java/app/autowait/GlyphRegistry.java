package app.autowait;

public final class GlyphRegistry {
    private static GlyphMap map;

    static { 
        Config.setCapacity(44);
        initMap();
    }

    public static void initMap() {
        map = new GlyphMap();
    }

    // Definitions are keyed by their code.
    public static void register(GlyphDef def) {
        map.put(new Short(def.code), def);
    }

    public static GlyphDef find(short code) {
        return (GlyphDef) map.get(new Short(code));
    }

    /**
     * Afterwards register and find throw NullPointerException until initMap runs again.
     */
    public static void reset() {
        map = null;
    }
}

package app.autowait;

import java.util.Hashtable;

public final class GlyphMap extends Hashtable {
}

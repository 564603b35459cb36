/*
 * Static registry mapping short ids to ScriptNode objects in a Hashtable built when the class
 * loads.
 */
package app.autowait2;

import java.util.Hashtable;

public final class ShortKeyRegistry {
    private static Hashtable table;

    public static void initTable() {
        table = new Hashtable();
    }

    // Nodes are keyed by their short id
    public static void register(ScriptNode node) {
        table.put(new Short(node.id), node);
    }

    public static ScriptNode find(short s) {
        // Yields null for an id never registered.
        return (ScriptNode) table.get(new Short(s));
    }

    public static void clearTable() {
        // Afterwards register and find throw NullPointerException until initTable runs again.
        table = null;
    }
    static {
        Bootstrap.init(44);
        initTable();
    }
}

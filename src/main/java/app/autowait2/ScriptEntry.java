/*
 * Record for a keyed script entry with sizes, group, aliases and nodes.
 */
package app.autowait2;

public final class ScriptEntry {
    public byte type;

    public String key;

    public int size;

    public int maxSize;

    public int group;

    public String[] aliases;

    public ScriptNode[] nodes;
}

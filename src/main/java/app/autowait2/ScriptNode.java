package app.autowait2;

/**
 * A script node, registered in ShortKeyRegistry under its id.
 */
public final class ScriptNode {
    public short id;
}

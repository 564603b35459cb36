package unnamed;

/**
 * The map's entries by slot, filled from the server; its disconnect() ends the connection.
 */
public final class SlotRegistry
{
    private static SlotRegistry table = new SlotRegistry();

    public Game[] entries = new Game[16];

    public static SlotRegistry getTable()
    {
        return table;
    }

    public static Game get(int slot)
    {
        return table.entries[slot];
    }

    public final void disconnect()
    {
        ConnectionManager.getInstance().disconnect();
    }
}

package unnamed;

/**
 * A character or map entry at a place; the player is the one getSession() gives.
 */
public final class Game
{
    private static Game player = new Game();

    public int handle;
    public int x;
    public int y;
    // the player's two mode values
    public int status;
    public int mode;

    public static Game getSession()
    {
        return player;
    }

    public static Game getConnection()
    {
        return player;
    }

    public static void sendCommand(int status, int mode)
    {
        Message message = new Message(2);
        try
        {
            message.writer.writeInt(status);
            message.writer.writeInt(mode);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send(message);
    }

    // walks the player to the place
    public static void setFocus(int x, int y)
    {
        Message message = new Message(7);
        try
        {
            message.writer.writeInt(x);
            message.writer.writeInt(y);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send(message);
    }
}

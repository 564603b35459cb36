/*
 * Builds outgoing chat and page-choice messages and hands them to the shared connection manager's
 * send. Both getters return the same single instance.
 */
package unnamed;

/**
 * Chat lines and page choices to the server.
 */
public final class ChatService
{
    private static ChatService instance = new ChatService();

    public static ChatService getInstance()
    {
        return instance;
    }

    public static ChatService getLogger()
    {
        return instance;
    }

    public final void send(String text)
    {
        Message message = new Message(4);
        try
        {
            // writeUTF prefixes the text with its two-byte length. Text whose encoded form exceeds
            // 65535 bytes throws here, and the message then goes out with no payload.
            message.writer.writeUTF(text);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send(message);
    }

    public final void log(int page, int choice)
    {
        // Code 9 carries two ints, page then choice.
        Message message = new Message(9);
        try
        {
            message.writer.writeInt(page);
            message.writer.writeInt(choice);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        ConnectionManager.getInstance().send(message);
    }

    // pushes out what the link has written so far
    public final void flush()
    {
        try
        {
            // Any error is swallowed, so a closed or absent stream simply leaves nothing flushed.
            ConnectionManager.getInstance().output.flush();
        }
        catch(Exception e)
        {
        }
    }
}

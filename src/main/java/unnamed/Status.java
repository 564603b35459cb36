package unnamed;

import java.util.Vector;

/**
 * State labels, the server list with its selected index, and the current page.
 */
public final class Status
{
    public static final int WAITING = 1;
    public static final int ACTIVE = 1;

    private static final String[] labels = { "idle", "waiting" };

    // the server list, built from HostConfig
    public static Vector items = new Vector();
    public static int index;
    public static int currentPage;

    static
    {
        items.addElement(HostConfig.primaryHost);
        items.addElement(HostConfig.secondaryHost);
        items.addElement(HostConfig.tertiaryHost);
        items.addElement(HostConfig.quaternaryHost);
    }

    public static String resolve(int state)
    {
        return labels[state];
    }

    public static void setIndex(int selected)
    {
        index = selected;
        Options.dirty = true;
    }

    public static void pause(int millis) throws InterruptedException
    {
        Thread.sleep(millis);
    }

    // no page is shown until the server opens one
    public static void clear()
    {
        currentPage = -1;
    }
}

package app.autowait2;

import java.util.Vector;

/**
 * Send queue: the link's send() feeds it, its thread writes each message once the key is there.
 */
public final class Sender implements Runnable {
    private final SocketLink link;
    private final Vector queue = new Vector();

    public Sender(SocketLink link) {
        this.link = link;
    }

    public final void enqueue(Message m) {
        queue.addElement(m);
    }

    public final void reset() {
        queue.removeAllElements();
    }

    public final void run() {
        try {
            while (link.connected) {
                while (SocketLink.isReady(link) && queue.size() > 0) {
                    Message m;
                    synchronized (queue) {
                        m = (Message) queue.elementAt(0);
                        queue.removeElementAt(0);
                    }
                    SocketLink.writeTo(link, m);
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // interrupted by close
        }
    }
}

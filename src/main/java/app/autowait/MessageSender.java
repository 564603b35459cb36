package app.autowait;

import java.util.Vector;

/**
 * The send queue: send() feeds it, and its thread writes each message once the link holds the key.
 */
public final class MessageSender implements Runnable {
    private SocketLink link;
    private Vector queue = new Vector();

    public MessageSender(SocketLink link) {
        this.link = link;
    }

    public void enqueue(Message message) {
        queue.addElement(message);
    }

    public void clear() {
        queue.removeAllElements();
    }

    public void run() {
        try {
            while (link.connected) {
                while (SocketLink.isReady(link) && queue.size() > 0) {
                    Message message = (Message) queue.elementAt(0);
                    queue.removeElementAt(0);
                    SocketLink.sendMessage(link, message);
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            // reset() ends the thread
        }
    }
}

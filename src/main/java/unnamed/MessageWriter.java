/*
 * Queues outgoing messages and, on its own thread, writes them to the ConnectionManager one at a
 * time in the order they were queued, but only while the manager reports encryption enabled.
 * enqueue and clear lock the same Vector that run waits on, which is how producers hand messages
 * to the writer thread.
 */
package unnamed;

import java.util.Vector;

/**
 * The send queue: written out in order once the link holds the key.
 */
public final class MessageWriter implements Runnable {
    private final ConnectionManager manager;
    private final Vector queue = new Vector();

    public MessageWriter(ConnectionManager manager) {
        this.manager = manager;
    }

    public final void enqueue(Message message) {
        synchronized (queue) {
            queue.addElement(message);
            queue.notifyAll();
        }
    }

    public final void clear() {
        synchronized (queue) {
            queue.removeAllElements();
        }
    }

    public void run() {
        try {
            while (manager.connected) {
                Message message;
                synchronized (queue) {
                    // enqueue is the only notifier here, so the 100 ms timeout is what lets the
                    // loop notice that encryption has come on.
                    while (queue.isEmpty() || !ConnectionManager.isEncryptionEnabled(manager)) {
                        queue.wait(100L);
                    }
                    message = (Message) queue.elementAt(0);
                    queue.removeElementAt(0);
                }
                // The write happens outside the lock, so enqueue is not blocked while a message
                // goes out.
                ConnectionManager.write(manager, message);
            }
        } catch (InterruptedException e) {
            return;
        }
    }
}

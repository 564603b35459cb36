/*
 * Runs on its own thread to open a socket to the url and store its streams on the manager. It then
 * marks the manager connected and starts the writer and reader threads. The connecting flag is set
 * for the whole attempt and cleared on success or failure. A failure records its text in
 * errorMessage.
 */
package unnamed;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the link and starts its writer and reader threads.
 */
public final class ConnectTask implements Runnable {
    private final ConnectionManager manager;
    private final String url;

    public ConnectTask(ConnectionManager manager, String url) {
        this.manager = manager;
        this.url = url;
    }

    public void run() {
        manager.connecting = true;
        try {
            SocketConnection socket = (SocketConnection) Connector.open(url);
            manager.socket = socket;
            // Both streams are stored on the manager before any thread starts, since the writer
            // and reader take them from there.
            manager.output = socket.openDataOutputStream();
            manager.input = socket.openDataInputStream();
            // Set before the threads start, so they see the link as up from their first check.
            manager.connected = true;
            Thread writer = new Thread(ConnectionManager.getSender(manager));
            ConnectionManager.setWriteThread(manager, writer);
            writer.start();
            Thread reader = new Thread(ConnectionManager.getReceiver(manager));
            ConnectionManager.setReadThread(manager, reader);
            reader.start();
            // a waiting reconnect sees the link up at once
            ConnectionManager.notifyWaiters();
        } catch (Exception e) {
            manager.errorMessage = e.toString();
            System.out.println("connect failed: " + e);
        }
        manager.connecting = false;
    }
}

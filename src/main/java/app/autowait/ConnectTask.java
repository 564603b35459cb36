/*
 * Runs one connect attempt on the link's shared fields: it opens the url, attaches both data
 * streams, marks the link connected and records the start time, then hands the sender and receiver
 * to new threads.
 */
package app.autowait;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the socket, then starts the send queue thread and the read thread.
 */
public final class ConnectTask implements Runnable {
    private SocketLink link;
    private String url;

    public ConnectTask(SocketLink link, String url) {
        this.link = link;
        this.url = url;
    }

    public void run() {
        // busy stays set for the whole attempt and is cleared on success and failure alike.
        link.busy = true;
        try {
            link.socket = (SocketConnection) Connector.open(url);
            link.output = link.socket.openDataOutputStream();
            link.input = link.socket.openDataInputStream();
            // Set before the threads start, because both of their loops run only while connected
            // is true.
            link.connected = true;
            SocketLink.setStartTime(link, System.currentTimeMillis());

            Thread thread = new Thread(SocketLink.getSender(link));
            SocketLink.setWriteThread(link, thread);
            thread.start();
            thread = new Thread(SocketLink.getReceiver(link));
            SocketLink.setReadThread(link, thread);
            thread.start();
        } catch (Exception e) {
            System.out.println("connect failed: " + e);
        }
        link.busy = false;
    }
}

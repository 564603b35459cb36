package app.autowait2;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * Opens the socket, then starts the link's send and read threads.
 */
public final class ConnectTask implements Runnable {
    private final SocketLink link;
    private final String url;

    public ConnectTask(SocketLink link, String url) {
        this.link = link;
        this.url = url;
    }

    public final void run() {
        // set while the attempt runs, so connect() starts no second one
        link.connecting = true;
        try {
            SocketConnection c = (SocketConnection) Connector.open(url);
            link.socket = c;
            link.output = c.openDataOutputStream();
            link.input = c.openDataInputStream();
            link.connected = true;
            Thread t = new Thread(SocketLink.getSender(link));
            SocketLink.setSendThread(link, t);
            t.start();
            t = new Thread(SocketLink.getReceiver(link));
            SocketLink.setReceiveThread(link, t);
            t.start();
        } catch (Exception e) {
            System.out.println("connect failed: " + e);
        }
        link.connecting = false;
    }
}

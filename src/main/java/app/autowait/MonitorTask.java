package app.autowait;

/**
 * Reconnects to the last host and port while the link is down; reset() ends it.
 */
public final class MonitorTask implements Runnable {
    private SocketLink link;

    public MonitorTask(SocketLink link) {
        this.link = link;
    }

    public void run() {
        Thread self = Thread.currentThread();
        SocketLink.setMonitorThread(link, self);
        while (!link.connected && SocketLink.getMonitorThread(link) == self) {
            SocketLink.waitFor(2000);
            if (!link.connected && SocketLink.getMonitorThread(link) == self) {
                link.connect(SocketLink.lastHost, SocketLink.lastPort);
                // the attempt ends before the link is checked again
                Thread t = SocketLink.getConnectThread(link);
                try {
                    if (t != null) {
                        t.join();
                    }
                } catch (InterruptedException e) {
                }
            }
        }
        SocketLink.connecting = false;
    }
}

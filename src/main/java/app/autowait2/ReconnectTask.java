package app.autowait2;

/**
 * Started by restart(): while the link is down, waits on the lock and connects again to the last
 * address; close() ends it.
 */
public final class ReconnectTask implements Runnable {
    private final SocketLink link;

    public ReconnectTask(SocketLink link) {
        this.link = link;
    }

    public final void run() {
        Thread self = Thread.currentThread();
        SocketLink.setWatchdogThread(link, self);
        while (!link.connected && SocketLink.getWatchdogThread(link) == self) {
            SocketLink.waitFor(1000L);
            if (!link.connected && SocketLink.getWatchdogThread(link) == self) {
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
        SocketLink.reconnecting = false;
    }
}

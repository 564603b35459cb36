package unnamed;

/**
 * Waits on the link's lock and reconnects to the last host while the link is down.
 */
public final class ReconnectTask implements Runnable {
    private final ConnectionManager manager;

    public ReconnectTask(ConnectionManager manager) {
        this.manager = manager;
    }

    public void run() {
        while (!manager.connected) {
            ConnectionManager.waitLock(2000L);
            if (!manager.connected && !manager.connecting) {
                manager.connect(ConnectionManager.host, ConnectionManager.port);
            }
        }
        ConnectionManager.reconnectScheduled = false;
    }
}

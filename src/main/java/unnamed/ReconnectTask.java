package unnamed;

/**
 * Waits on the link's lock and reconnects to the last host while the link is down; reset() ends it.
 */
public final class ReconnectTask implements Runnable {
    private final ConnectionManager manager;

    public ReconnectTask(ConnectionManager manager) {
        this.manager = manager;
    }

    public void run() {
        Thread self = Thread.currentThread();
        ConnectionManager.setKeepAliveThread(manager, self);
        while (!manager.connected && ConnectionManager.getKeepAliveThread(manager) == self) {
            ConnectionManager.waitLock(2000L);
            if (!manager.connected && !manager.connecting && ConnectionManager.getKeepAliveThread(manager) == self) {
                manager.connect(ConnectionManager.host, ConnectionManager.port);
            }
        }
        ConnectionManager.reconnectScheduled = false;
    }
}

/*
 * The server link: connect to a host and port, send messages, disconnect.
 */
package unnamed;

/**
 * The server link.
 */
public interface Transport {
    void connect(String host, int port);

    void send(Message message);

    void disconnect();
}

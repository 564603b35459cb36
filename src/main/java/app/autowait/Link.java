/*
 * A link connects to a host and port and sends messages.
 */
package app.autowait;

public interface Link {
    void connect(String host, int port);

    void send(Message message);
}

/*
 * Contract of a network link that connects to a host and port and sends messages.
 */
package app.autowait2;

public interface Link {

    void connect(String host, int port);

    void send(Message m);
}

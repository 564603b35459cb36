package app.autowait;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Reads frames. The first one (-27) holds the key and makes the link ready; from then on every
 * byte is decoded, except the two length bytes of a -31. Every other message goes to the link's
 * messageQueue. When the link drops, it resets the link and starts the monitor.
 */
public final class MessageReceiver implements Runnable {
    private SocketLink link;

    public MessageReceiver(SocketLink link) {
        this.link = link;
    }

    public void run() {
        try {
            while (link.connected) {
                Message message = readMessage();
                if (message.command == -27) {
                    link.cipherKey = message.getData();
                    SocketLink.setReady(link, true);
                } else {
                    link.messageQueue.onMessage(message);
                }
            }
        } catch (Exception e) {
            // the link dropped, or reset() closed it
        }
        if (link.connected) {
            System.out.println("connection lost");
            link.reset();
            link.startMonitor();
        }
    }

    private Message readMessage() throws IOException {
        DataInputStream in = link.input;
        boolean ready = SocketLink.isReady(link);
        byte command = in.readByte();
        if (ready) {
            command = SocketLink.decodeByte(link, command);
        }
        int length;
        if (ready && command != -31) {
            int high = SocketLink.decodeByte(link, in.readByte()) & 0xff;
            length = high << 8 | SocketLink.decodeByte(link, in.readByte()) & 0xff;
        } else {
            length = in.readUnsignedShort();
        }
        byte[] data = new byte[length];
        in.readFully(data);
        if (ready) {
            for (int i = 0; i < length; i++) {
                data[i] = SocketLink.decodeByte(link, data[i]);
            }
        }
        return new Message(command, data);
    }
}

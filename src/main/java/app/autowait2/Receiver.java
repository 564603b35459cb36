package app.autowait2;

import java.io.DataInputStream;

/**
 * Read thread: the first frame (-27) brings the key, every other message goes to the link's session.
 */
public final class Receiver implements Runnable {
    private final SocketLink link;

    public Receiver(SocketLink link) {
        this.link = link;
    }

    public final void run() {
        try {
            while (link.connected) {
                Message m = readMessage();
                if (m.code == -27) {
                    link.cipherKey = new byte[m.in.available()];
                    m.in.readFully(link.cipherKey);
                    SocketLink.markReady(link, true);
                } else {
                    link.session.onMessage(m);
                }
            }
        } catch (Exception e) {
            // a link that close has not ended dropped: start again
            if (link.connected) {
                System.out.println("link lost: " + e);
                link.close();
                link.restart();
            }
        }
    }

    // Before the key everything is plain; after it every byte is decoded except the length of -31.
    private Message readMessage() throws Exception {
        DataInputStream is = link.input;
        boolean ready = SocketLink.isReady(link);
        byte code = is.readByte();
        if (ready) {
            code = SocketLink.xorIncoming(link, code);
        }
        int length;
        if (ready && code != -31) {
            int high = SocketLink.xorIncoming(link, is.readByte()) & 0xFF;
            int low = SocketLink.xorIncoming(link, is.readByte()) & 0xFF;
            length = (high << 8) | low;
        } else {
            length = is.readUnsignedShort();
        }
        byte[] data = new byte[length];
        is.readFully(data);
        if (ready) {
            for (int i = 0; i < length; i++) {
                data[i] = SocketLink.xorIncoming(link, data[i]);
            }
        }
        return new Message(code, data);
    }
}

/*
 * Runs on the reader thread and reads frames from the manager's input, stamping each receive time.
 * The key frame becomes the cipher key and switches decoding on, and every other message goes to
 * the handler. A frame is a one-byte id, a two-byte big-endian length and that many bytes. Once
 * decoding is on, each of these bytes passes through decrypt, except the length of the no-encode
 * id. A read failure on the current reader of a connected link resets the manager and starts a
 * reconnect.
 */
package unnamed;

import java.io.DataInputStream;

/**
 * Reads the server's frames: the key first, then every message, decoded, to the link's handler.
 */
public final class MessageReader implements Runnable {
    /**
     * As signed bytes, 0xe5 and 0xe1 are -27 and -31, the same ids the handler and receiver
     * compare against.
     */
    private static final byte KEY = (byte) 0xe5;
    private static final byte NO_ENCODE = (byte) 0xe1;

    private final ConnectionManager manager;

    public MessageReader(ConnectionManager manager) {
        this.manager = manager;
    }

    public void run() {
        try {
            DataInputStream input = manager.input;
            // The loop ends only through an exception, such as the stream closing.
            while (true) {
                Message message = readMessage(input);
                ConnectionManager.setLastReceived(manager, System.currentTimeMillis());
                if (message.id == KEY) {
                    // The payload becomes the key, and every frame read after this one is decoded.
                    manager.cipherKey = message.getBytes();
                    ConnectionManager.enableEncryption(manager, true);
                } else {
                    manager.handler.onMessage(message);
                }
            }
        } catch (Exception e) {
            // the link dropped, unless it was closed on purpose
            if (manager.connected && ConnectionManager.getReadThread(manager) == Thread.currentThread()) {
                // Only the current read thread of a connected link reconnects, so a replaced or
                // closed reader exits silently.
                System.out.println("link lost: " + e);
                manager.reset();
                manager.startReconnect();
            }
        }
    }

    private Message readMessage(DataInputStream input) throws Exception {
        // The flag is read once per frame, so a key that has just arrived applies from the next
        // frame.
        boolean encoded = ConnectionManager.isEncryptionEnabled(manager);
        byte id = input.readByte();
        if (encoded) {
            id = ConnectionManager.decrypt(manager, id);
        }
        int length;
        // The no-encode id keeps its length plain; for example, bytes 0x01 0x2C give length 300
        // without decrypting.
        if (encoded && id != NO_ENCODE) {
            int high = ConnectionManager.decrypt(manager, input.readByte()) & 0xff;
            // The length is high times 256 plus low; masking with 0xff stops sign extension, so
            // byte 0x80 counts as 128, not -128.
            length = (high << 8) | (ConnectionManager.decrypt(manager, input.readByte()) & 0xff);
        } else {
            length = input.readUnsignedShort();
        }
        // A length of zero gives an empty payload, and readFully returns at once.
        byte[] data = new byte[length];
        input.readFully(data);
        if (encoded) {
            for (int i = 0; i < length; i++) {
                data[i] = ConnectionManager.decrypt(manager, data[i]);
            }
        }
        return new Message(id, data);
    }
}

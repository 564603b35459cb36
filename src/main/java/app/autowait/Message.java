/*
 * A message holds either a write buffer, when it is built from a command alone for sending, or the
 * received bytes; getData returns whichever of the two the message has.
 */
package app.autowait;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A frame's command and payload: written through writer() when sent, read through reader() when
 * received.
 */
public final class Message {
    public byte command;
    private byte[] data;
    private ByteArrayOutputStream bytes;
    private DataOutputStream out;

    /**
     * The int is narrowed to a byte, so 200 becomes -56.
     */
    public Message(int command) {
        this.command = (byte) command;
        bytes = new ByteArrayOutputStream();
        out = new DataOutputStream(bytes);
    }

    public Message(byte command, byte[] data) {
        this.command = command;
        this.data = data;
    }

    public DataOutputStream writer() {
        return out;
    }

    /**
     * Meant for received messages; each call starts a fresh reader at the first byte.
     */
    public DataInputStream reader() {
        return new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] getData() {
        if (bytes != null) {
            return bytes.toByteArray();
        }
        return data;
    }
}

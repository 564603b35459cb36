/*
 * A message to or from the server, made of a one-byte code and a payload. An outgoing message is
 * written through out into an internal buffer. A received message is read through in from the
 * bytes it was built with.
 */
package app.autowait2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class Message {
    public byte code;
    // payload of an outgoing message
    public DataOutputStream out;
    // payload of a received message
    public DataInputStream in;
    private ByteArrayOutputStream buffer;

    public Message(int code) {
        // The int code is cut to its low byte, so 256 becomes 0.
        this.code = (byte) code;
        buffer = new ByteArrayOutputStream();
        out = new DataOutputStream(buffer);
    }

    public Message(byte code, byte[] data) {
        this.code = code;
        in = new DataInputStream(new ByteArrayInputStream(data));
    }

    /**
     * Copies the bytes written through out so far; only the int constructor creates buffer.
     */
    public final byte[] getBytes() {
        return buffer.toByteArray();
    }
}

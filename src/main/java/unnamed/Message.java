package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * One frame of the link: its id and payload. A message to send is written through writer.
 */
public final class Message {
    public byte id;
    public DataOutputStream writer;
    private ByteArrayOutputStream buffer;
    private byte[] data;

    public Message(int id) {
        this.id = (byte) id;
        buffer = new ByteArrayOutputStream();
        writer = new DataOutputStream(buffer);
    }

    public Message(byte id, byte[] data) {
        this.id = id;
        this.data = data;
    }

    public final byte[] getBytes() {
        return data != null ? data : buffer.toByteArray();
    }

    public final DataInputStream reader() {
        return new DataInputStream(new ByteArrayInputStream(getBytes()));
    }
}

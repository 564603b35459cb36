/*
 * Stand-in game server: NOT the real game server, which is not rebuilt here. A small peer that speaks the
 * client's protocol (../shared/DESIGN.md) for all three variants, on this machine only, and prints every
 * message it decodes. Start: java stubs/StandInServer.java PORT
 */
package stubs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import javax.imageio.ImageIO;

public final class StandInServer implements Runnable {
    /** Every line the server prints, for a test that uses it as its peer. */
    public static final BlockingQueue<String> seen = new LinkedBlockingQueue<>();
    private static final List<Socket> clients = new CopyOnWriteArrayList<>();
    private static ServerSocket listener;
    private static Thread acceptor;

    private final Socket socket;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final byte[] key = new byte[8];
    private int readIndex, writeIndex;
    private int x = 100, y = 100, a, b;

    private StandInServer(Socket socket) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    /** Listens on 127.0.0.1 (port 0: a free one), a thread per client. */
    public static synchronized ServerSocket start(int port) throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        listener = ss;
        print("listening on 127.0.0.1:" + ss.getLocalPort());
        Thread t = new Thread(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket s = ss.accept();
                    clients.add(s);
                    new Thread(new StandInServer(s)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        t.start();
        acceptor = t;
        return ss;
    }

    /** Closes the listener and every client socket; the port is free again once the listener thread ends. */
    public static synchronized void stop() throws IOException {
        if (listener != null) listener.close();
        try {
            if (acceptor != null) acceptor.join();
        } catch (InterruptedException e) {
        }
        for (Socket s : clients) s.close();
        clients.clear();
    }

    static void print(String line) {
        System.out.println(line);
        seen.add(line);
    }

    public void run() {
        try {
            print("client " + socket.getRemoteSocketAddress());
            new SecureRandom().nextBytes(key);
            out.writeByte(-27);
            out.writeShort(key.length);
            out.write(key);
            out.flush();
            print("send -27 key length=" + key.length);
            sendPlayer();
            send(8, ints(13, 150, 100));
            print("send 8 entry id=13 x=150 y=100");
            ByteArrayOutputStream effect = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(effect);
            d.writeShort(1);
            d.writeLong(-1L);
            d.writeInt(300);
            send(5, effect.toByteArray());
            print("send 5 effect id=1 duration=-1 interval=300");
            while (true) {
                int cmd = (byte) decode(in.readByte());
                int length = ((decode(in.readByte()) & 0xff) << 8) | (decode(in.readByte()) & 0xff);
                byte[] data = new byte[length];
                in.readFully(data);
                for (int i = 0; i < length; i++) data[i] = decode(data[i]);
                answer(cmd, new DataInputStream(new java.io.ByteArrayInputStream(data)));
            }
        } catch (IOException e) {
            print("client gone " + socket.getRemoteSocketAddress());
        } finally {
            clients.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private void answer(int cmd, DataInputStream d) throws IOException {
        switch (cmd) {
            case 2:
                a = d.readInt();
                b = d.readInt();
                print("recv 2 mode a=" + a + " b=" + b);
                sendPlayer();
                break;
            case 3:
                print("recv 3 step state=" + d.readInt() + " next=" + d.readInt() + " timer=" + d.readLong()
                        + " payload=" + d.readInt());
                break;
            case 4:
                print("recv 4 chat text=" + d.readUTF());
                break;
            case 6:
                short id = d.readShort();
                print("recv 6 effect-request id=" + id);
                if (id >= 1 && id <= 9) sendEffect(id);
                break;
            case 7:
                x = d.readInt();
                y = d.readInt();
                print("recv 7 move x=" + x + " y=" + y);
                sendPlayer();
                break;
            case 9:
                print("recv 9 page page=" + d.readInt() + " choice=" + d.readInt());
                break;
            default:
                print("recv " + cmd + " unknown length=" + d.available());
        }
    }

    private void sendPlayer() throws IOException {
        send(1, ints(1, x, y, a, b));
        print("send 1 player handle=1 x=" + x + " y=" + y + " a=" + a + " b=" + b);
    }

    /** Effect data in the layout the clients' parse reads, built from the id, and its image. */
    private void sendEffect(short id) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(data);
        d.writeByte(4); // frame rectangles: skipped byte, x, y, width, height
        for (int i = 0; i < 4; i++) d.write(new byte[] {0, (byte) (i * 16), 0, 16, 16});
        d.writeShort(4); // groups: parts of (offsetX, offsetY, frame index, flip, layer)
        for (int g = 0; g < 4; g++) {
            d.writeByte(2);
            d.writeShort(-8 - g * 2);
            d.writeShort(-8 - id);
            d.writeByte(g);
            d.writeByte(0);
            d.writeByte(0);
            d.writeShort(g * 2);
            d.writeShort(-24 - id);
            d.writeByte((g + 1) % 4);
            d.writeByte(1);
            d.writeByte(1);
        }
        d.writeByte(4); // key frames
        for (int k = 0; k < 4; k++) d.writeShort(k);
        d.writeByte(0); // skipped byte
        for (int c = 0; c < 3; c++) { // three clip lists
            d.writeByte(8);
            for (int k = 0; k < 8; k++) d.writeByte(k);
        }
        d.write(new byte[] {1, 2, 3}); // three offsets
        BufferedImage img = new BufferedImage(64, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Color[] colors = {Color.RED, Color.ORANGE, Color.YELLOW, Color.CYAN};
        for (int i = 0; i < 4; i++) {
            g.setColor(colors[(i + id) % 4]);
            g.fillOval(i * 16 + 2, 2, 12, 12);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        DataOutputStream p = new DataOutputStream(payload);
        p.writeShort(id);
        p.writeShort(data.size());
        p.write(data.toByteArray());
        p.writeShort(png.size());
        p.write(png.toByteArray());
        send(-31, payload.toByteArray());
        print("send -31 effect-data id=" + id + " data=" + data.size() + " png=" + png.size());
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bytes);
        for (int v : values) d.writeInt(v);
        return bytes.toByteArray();
    }

    /** A frame XOR-ed with the key; the length of -31 goes plain, as the clients' writeMessage does. */
    private synchronized void send(int cmd, byte[] data) throws IOException {
        out.writeByte(encode((byte) cmd));
        if (cmd == -31) {
            out.writeShort(data.length);
        } else {
            out.writeByte(encode((byte) (data.length >> 8)));
            out.writeByte(encode((byte) data.length));
        }
        for (byte v : data) out.writeByte(encode(v));
        out.flush();
    }

    private byte encode(byte v) {
        byte r = (byte) (v ^ key[writeIndex]);
        writeIndex = (writeIndex + 1) % key.length;
        return r;
    }

    private byte decode(byte v) {
        byte r = (byte) (v ^ key[readIndex]);
        readIndex = (readIndex + 1) % key.length;
        return r;
    }
}

/*
 * Manages one client socket connection with the XOR stream encoding applied to each frame it
 * writes or reads. connect builds a socket URL and starts a ConnectTask thread, while send only
 * queues messages on the MessageWriter and writeMessage later writes them as framed bytes. The
 * static accessors give same-package code access to the private threads, the queue objects, the
 * write path and the read-side XOR. Writing and reading keep separate key positions, so both sides
 * must process bytes in exactly the order they arrive. The static lock, shared by notifyWaiters
 * and waitLock, coordinates reconnect waits.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class ConnectionManager implements Transport {

    public static ConnectionManager instance;

    public DataOutputStream output;
    public DataInputStream input;
    public ConnectionHandler handler;
    public SocketConnection socket;
    /**
     * connect checks these flags and reset clears them; connect itself sets neither of them.
     */
    public boolean connected;
    public boolean connecting;

    private MessageWriter sender = new MessageWriter(this);
    private MessageReader receiver = new MessageReader(this);
    private Thread connectThread;
    private Thread readThread;
    private Thread writeThread;
    private Thread keepAliveThread;
    /**
     * Running total added to in writeMessage; nothing in this class resets it.
     */
    public int bytesSent;
    public int reconnectCount;
    public long timestamp;
    private boolean encryptionEnabled;
    /** XOR key used for writing and reading; null when not set. */
    public byte[] cipherKey = null;
    /** Index of the next key byte used when writing; wraps at the key length. */
    private byte writeKeyIndex;
    /** Index of the next key byte used when reading; wraps at the key length. */
    private byte readKeyIndex;
    private long lastReceived;
    public String errorMessage = "";

    // target of the last connection attempt
    public static String host;
    public static int port;
    public static byte deviceMode;

    static {
        // Runs once on class load, so instance and lock exist before any static method that
        // synchronizes on lock is used.
        Config.load(29);
        init();
    }

    public static void init() {
        instance = new ConnectionManager();
        lock = new Object();
    }

    public static ConnectionManager getInstance() {
        return instance;
    }

    public final void connect(String host, int port) {
        String url = "socket://" + host + ":" + port;
        if (Options.useConnectionSuffix) {
            if (Options.wifiInterface) {
                url = url + ";interface=wifi";
            } else {
                url = url + ";deviceside=true";
            }
        }
        System.out.println("connect to " + url + " : " + GameMidlet.defaultDeviceMode);
        if (!connected && !connecting) {
            // Encryption is turned off before a new attempt, so the frames that follow are written
            // without encoding until encryption is switched on again.
            encryptionEnabled = false;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, url));
            connectThread.start();
            // host, port and deviceMode are recorded only when a connect thread was actually
            // started.
            ConnectionManager.host = host;
            ConnectionManager.port = port;
            deviceMode = GameMidlet.defaultDeviceMode;
        }
    }

    public static boolean reconnectScheduled;
    /**
     * Frames with this id keep a plain length field even when encryption is on, though their id
     * and payload are still encoded.
     */
    private static final byte NO_ENCODE = (byte) 0xe1;

    /**
     * Does not write; the frame reaches the socket later through writeMessage.
     */
    public final void send(Message message) {
        sender.enqueue(message);
    }

    // writes one frame: 1-byte id, 2-byte big-endian length, payload; XOR-encoded when enabled
    private synchronized void writeMessage(Message message) {
        byte[] data = message.getBytes();
        try {
            if (encryptionEnabled) {
                // The id byte takes the first key position of each frame, so the reader must
                // decode it first to stay in step.
                output.writeByte(encrypt(message.id));
            } else {
                output.writeByte(message.id);
            }
            if (data == null) {
                output.writeShort(0);
                bytesSent += 5;
            } else {
                int length = data.length;
                if (message.id != NO_ENCODE && encryptionEnabled) {
                    // The two length bytes use consecutive key positions. For example, length 300
                    // gives a high byte of 1 and a low byte of 44, since 256 + 44 = 300.
                    byte high = encrypt((byte) (length >> 8));
                    output.writeByte(high);
                    byte low = encrypt((byte) length);
                    output.writeByte(low);
                } else {
                    output.writeShort(length);
                }
                if (encryptionEnabled) {
                    // Overwrites the array returned by getBytes in place, one key byte for each
                    // payload byte.
                    for (int i = 0; i < data.length; i++) {
                        data[i] = encrypt(data[i]);
                    }
                }
                output.write(data);
                bytesSent += 5 + data.length;
            }
            output.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // XORs one byte with the next write-key byte, wrapping around the key
    private byte encrypt(byte b) {
        byte[] data = cipherKey;
        byte index = writeKeyIndex;
        writeKeyIndex = (byte) (index + 1);
        byte result = (byte) ((data[index] & 0xff) ^ (b & 0xff));
        if (writeKeyIndex >= cipherKey.length) {
            writeKeyIndex %= cipherKey.length;
        }
        return result;
    }

    public final void disconnect() {
        Codes.clear();
        PeriodicTask.stop();
        reset();
    }

    /**
     * Clears the flags, the key positions and the queued sends first, then closes the socket and
     * streams, then interrupts any live threads. An exception here skips every later step in the
     * try block.
     */
    public final void reset() {
        encryptionEnabled = false;
        connected = false;
        connecting = false;
        cipherKey = null;
        readKeyIndex = 0;
        writeKeyIndex = 0;
        sender.clear();
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
            if (output != null) {
                output.close();
                output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (readThread != null) {
                if (readThread.isAlive()) {
                    readThread.interrupt();
                }
                readThread = null;
            }
            if (connectThread != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }
            if (writeThread != null) {
                if (writeThread.isAlive()) {
                    writeThread.interrupt();
                }
                writeThread = null;
            }
            if (keepAliveThread != null) {
                if (keepAliveThread.isAlive()) {
                    keepAliveThread.interrupt();
                }
                keepAliveThread = null;
            }
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the first call starts a ReconnectTask, and later calls just wake the threads waiting on
     * lock. The flag is cleared in release and nowhere else in this class.
     */
    public final void startReconnect() {
        if (Options.mode != Options.defaultMode) {
            Options.manager.notifyWaiters();
        }
        if (reconnectScheduled) {
            notifyWaiters();
        } else {
            reconnectScheduled = true;
            new Thread(new ReconnectTask(this)).start();
        }
    }

    private static Object lock;

    /**
     * Wakes every thread blocked in waitLock.
     */
    public static void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Package-level accessors that give helper code access to private state.
     */
    static Thread getConnectThread(ConnectionManager manager) {
        return manager.connectThread;
    }

    static void setReadThread(ConnectionManager manager, Thread thread) {
        manager.readThread = thread;
    }

    static Thread getReadThread(ConnectionManager manager) {
        return manager.readThread;
    }

    static MessageWriter getSender(ConnectionManager manager) {
        return manager.sender;
    }

    static void setWriteThread(ConnectionManager manager, Thread thread) {
        manager.writeThread = thread;
    }

    static MessageReader getReceiver(ConnectionManager manager) {
        return manager.receiver;
    }

    static void setKeepAliveThread(ConnectionManager manager, Thread thread) {
        manager.keepAliveThread = thread;
    }

    static Thread getWriteThread(ConnectionManager manager) {
        return manager.writeThread;
    }

    static Thread getKeepAliveThread(ConnectionManager manager) {
        return manager.keepAliveThread;
    }

    static void setLastReceived(ConnectionManager manager, long time) {
        manager.lastReceived = time;
    }

    static void write(ConnectionManager manager, Message message) {
        manager.writeMessage(message);
    }

    static boolean isEncryptionEnabled(ConnectionManager manager) {
        return manager.encryptionEnabled;
    }

    // XORs one byte with the next read-key byte, wrapping around the key
    static byte decrypt(ConnectionManager manager, byte b) {
        byte[] data = manager.cipherKey;
        // Uses a read position kept apart from the write position, so incoming and outgoing
        // streams advance through the key independently.
        byte index = manager.readKeyIndex;
        manager.readKeyIndex = (byte) (index + 1);
        byte result = (byte) ((data[index] & 0xff) ^ (b & 0xff));
        if (manager.readKeyIndex >= manager.cipherKey.length) {
            manager.readKeyIndex %= manager.cipherKey.length;
        }
        return result;
    }

    static long getLastReceived(ConnectionManager manager) {
        return manager.lastReceived;
    }

    // always switches encryption on; the flag argument is not used
    static void enableEncryption(ConnectionManager manager, boolean enabled) {
        manager.encryptionEnabled = true;
    }

    /**
     * Returns after the timeout or on notify; any exception, interruption included, is swallowed.
     */
    static void waitLock(long timeout) {
        synchronized (lock) {
            try {
                lock.wait(timeout);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Sets lock to null, so init must run again before notifyWaiters or waitLock are used.
     */
    public static void release() {
        instance = null;
        host = null;
        port = 0;
        deviceMode = 0;
        reconnectScheduled = false;
        lock = null;
    }
}

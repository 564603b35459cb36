/*
 * Keeps one shared socket connection to a server and carries framed, optionally XOR-masked
 * messages over it. `connect` builds a socket URL and starts a `ConnectTask` thread. `send` hands
 * messages to a `Sender`, and the package-level static helpers let the task classes store their
 * threads and write frames. Those helpers also let the task classes read or flip the ready flag
 * and decode incoming bytes. A static lock object lets `waitFor` sleep until `wakeAll` or a
 * timeout. `close` clears the key state and streams and interrupts every worker thread.
 */
package app.autowait2;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketLink implements Link
{
  public static SocketLink instance;
  /**
   * Shared monitor for `waitFor` and `wakeAll`; it is created in `init` and set to null by
   * `clearStatics`.
   */
  private static Object lock;
  private Sender sender = new Sender(this);
  private Receiver receiver = new Receiver(this);
  /**
   * Once true, frames go out masked with `cipherKey`, so the key must be set before this flag is
   * raised.
   */
  private boolean ready;
  private Thread connectThread;
  private Thread sendThread;
  private Thread receiveThread;
  private Thread watchdogThread;
  public SocketConnection socket;

  public DataOutputStream output;
  public DataInputStream input;

  public byte[] cipherKey;
  /**
   * Outgoing and incoming bytes each step through the key with their own position, and `close`
   * resets both to 0.
   */
  private byte encodeIndex;
  private byte decodeIndex;
  public long timeoutMillis;
  public static String lastHost;
  public static int lastPort;
  private long lastTime;
  public Session session;
  public boolean connected;
  public boolean connecting;
  public int connectPort;
  public String address;
  public int bytesSent;
  public static byte platformType;
  public static boolean reconnecting;

  public SocketLink()
  {
    this.cipherKey = null;
    this.address = "";
  }

  public static void init() {
    instance = new SocketLink();
    lock = new Object();
  }

  public static SocketLink getInstance() {
    return instance;
  }

  public final void connect(String host, int port)
  {
    String url = "socket://" + host + ":" + port;
    if (Config.deviceMode)
      if (Config.wifiMode)
        url = url + ";interface=wifi";
      else
        url = url + ";deviceside=true";
    System.out.println("connect to " + url + " : " + GameMidlet.platform);

    // The URL is built and logged first, but no thread is started while a connection is up or in
    // progress.
    if ((this.connected) || (this.connecting)) {
      return;
    }
    this.ready = false;
    this.socket = null;
    this.connectThread = new Thread(new ConnectTask(this, url));
    this.connectThread.start();
    lastHost = host;
    lastPort = port;
    platformType = GameMidlet.platform;
  }

  public final void send(Message m)
  {
    this.sender.enqueue(m);
  }

  /**
   * Synchronized so that frames from several threads never interleave and the encode position
   * advances in frame order. A frame is one code byte, a two-byte length and the payload.
   */
  private synchronized void writeMessage(Message m)
  {
    byte[] bytes = m.getBytes();
    try
    {
      if (this.ready) {
        this.output.writeByte(xorByte(m.code));
      }else {
        this.output.writeByte(m.code);
      }

      // A message with no bytes is sent as its code plus a zero length, and that length is never
      // masked.
      if (bytes == null)
      {
        this.output.writeShort(0);
        this.bytesSent += 5;
      }
      else
      {
        int length = bytes.length;
        // For code -31 the length goes out unmasked even when ready, while the code and payload
        // are still masked.
        if ((m.code != -31) && (this.ready)) {
          byte high = xorByte((byte)(length >> 8));
          this.output.writeByte(high);
          byte low = xorByte((byte)length);
          this.output.writeByte(low);
        } else {
          this.output.writeShort(length);
        }
        // The payload is masked in place, overwriting the array that `getBytes` returned.
        if (this.ready) {
          for (int i = 0; i < bytes.length; i++) {
            bytes[i] = xorByte(bytes[i]);
          }
        }
        this.output.write(bytes);
        this.bytesSent += (5 + bytes.length);
      }
      this.output.flush();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The position wraps at the key length. With a 3-byte key at position 2, the byte uses key[2]
   * and the position becomes 3 % 3 = 0.
   */
  private byte xorByte(byte value)
  {
    byte x = (byte)(value & 0xFF ^ this.cipherKey[this.encodeIndex] & 0xFF);
    this.encodeIndex = (byte)(this.encodeIndex + 1);
    if (this.encodeIndex >= this.cipherKey.length) {
      this.encodeIndex = (byte)(this.encodeIndex % this.cipherKey.length);
    }
    return x;
  }

  public final void shutdown()
  {
    Pool.clear();
    PeriodicWorker.stop();
    close();
  }

  /**
   * Both key positions go back to 0 so that a new connection starts masking from the key's first
   * byte.
   */
  public final void close() {
    this.ready = false;
    this.connected = false;
    this.connecting = false;
    this.cipherKey = null;
    this.encodeIndex = 0;
    this.decodeIndex = 0;
    this.sender.reset();
    // Any exception stops the remaining steps, so later streams or threads may stay open.
    try {
      if (this.socket != null) {
        this.socket.close();
        this.socket = null;
      }
      if (this.output != null) {
        this.output.close();
        this.output = null;
      }
      if (this.input != null) {
        this.input.close();
        this.input = null;
      }
      if (this.sendThread != null) {
        if (this.sendThread.isAlive())
          this.sendThread.interrupt();
        this.sendThread = null;
      }
      if (this.connectThread != null) {
        if (this.connectThread.isAlive())
          this.connectThread.interrupt();
        this.connectThread = null;
      }
      if (this.receiveThread != null) {
        if (this.receiveThread.isAlive())
          this.receiveThread.interrupt();
        this.receiveThread = null;
      }
      if (this.watchdogThread != null) {
        if (this.watchdogThread.isAlive())
          this.watchdogThread.interrupt();
        this.watchdogThread = null;
      }
      System.gc();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void restart() {
    if (Config.currentPlatform != Config.expectedPlatform) Config.link.wakeAll();
    // When a reconnect is already running, this only wakes the waiters instead of starting a
    // second `ReconnectTask`. The flag is set before the thread starts.
    if (reconnecting) wakeAll(); else {
      reconnecting = true;
      new Thread(new ReconnectTask(this)).start();
    }
  }

  public static void wakeAll() {
    synchronized (lock) {
      lock.notifyAll();
    }
  }

  /**
   * Package-level accessors through which the task classes reach this link's private threads and
   * state.
   */
  static Thread getConnectThread(SocketLink link) {
    return link.connectThread;
  }

  static void setSendThread(SocketLink link, Thread thread) {
    link.sendThread = thread;
  }

  static Thread getSendThread(SocketLink link) {
    return link.sendThread;
  }

  static Sender getSender(SocketLink link) {
    return link.sender;
  }

  static void setReceiveThread(SocketLink link, Thread thread) {
    link.receiveThread = thread;
  }

  static Receiver getReceiver(SocketLink link) {
    return link.receiver;
  }

  static void setWatchdogThread(SocketLink link, Thread thread) {
    link.watchdogThread = thread;
  }

  static Thread getReceiveThread(SocketLink link) {
    return link.receiveThread;
  }

  static Thread getWatchdogThread(SocketLink link) {
    return link.watchdogThread;
  }

  static void setLastTime(SocketLink link, long time) {
    link.lastTime = time;
  }

  static void writeTo(SocketLink link, Message m) {
    link.writeMessage(m);
  }

  static boolean isReady(SocketLink link) {
    return link.ready;
  }

  // XORs one received byte with the key, at the read position
  static byte xorIncoming(SocketLink link, byte value)
  {
    byte[] key = link.cipherKey;
    // Mirrors `xorByte` but advances `decodeIndex`, so the incoming key position is independent of
    // the outgoing one.
    byte index = link.decodeIndex;
    link.decodeIndex = (byte)(index + 1);
    byte x = (byte)(key[index] & 0xFF ^ value & 0xFF);
    if (link.decodeIndex >= link.cipherKey.length) {
      link.decodeIndex = (byte)(link.decodeIndex % link.cipherKey.length);
    }
    return x;
  }

  static long getLastTime(SocketLink link) {
    return link.lastTime;
  }

  // Always sets the flag, whatever value is passed
  static void markReady(SocketLink link, boolean value) {
    link.ready = true;
  }

  /**
   * Blocks for up to `millis` or until `wakeAll`. Interruption and other exceptions are swallowed,
   * so callers cannot tell a wake from a timeout.
   */
  static void waitFor(long millis) {
    synchronized (lock) {
      try {
        lock.wait(millis);
      } catch (Exception e) {}
    }
  }

  /**
   * The lock is set to null here, so `init` must run again before `waitFor` or `wakeAll` are
   * called.
   */
  public static void clearStatics ()
  {
    instance = null;
    lastHost = null;
    lastPort = 0;
    platformType = 0;
    reconnecting = false;
    lock = null;
  }

  /**
   * Runs when the class loads, so `instance` and `lock` exist before any static method is used.
   */
  static
  {
    Platform.setMode(29);
    init();
  }
}

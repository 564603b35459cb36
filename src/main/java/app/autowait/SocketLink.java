/*
 * Keeps one socket connection that sends length-prefixed message frames and XORs them with a
 * rolling key once the ready flag is on. connect builds a socket URL and starts a ConnectTask
 * thread; send hands messages to a MessageSender queue, and the static sendMessage routes them
 * into the synchronized writeMessage. decodeByte is the inbound counterpart of encodeByte, with
 * its own key position. Package-level static accessors expose the private thread fields, start
 * time and ready flag to the task classes. waitFor and notifyLock coordinate threads through one
 * shared static lock, and reset closes the streams and interrupts every worker thread.
 */
package app.autowait;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.io.SocketConnection;

public final class SocketLink implements Link {
    // instance: 单例模式的实例
    public static SocketLink instance;
    // output: 数据输出流
    public DataOutputStream output;
    // input: 数据输入流
    public DataInputStream input;
    // messageQueue: 消息队列
    public MessageQueue messageQueue;
    // socket: 套接字连接
    public SocketConnection socket;
    // connected: 连接状态标志
    public boolean connected;
    // busy: 忙碌状态标志
    public boolean busy;
    // sender: 消息发送器
    private MessageSender sender = new MessageSender(this);
    // receiver: 消息接收器
    private MessageReceiver receiver = new MessageReceiver(this);
    // connectThread: 连接处理线程
    private Thread connectThread;
    // readThread: 读取线程
    private Thread readThread;
    // writeThread: 写入线程
    private Thread writeThread;
    // monitorThread: 监视线程
    private Thread monitorThread;
    // bytesSent: 发送的字节数
    public int bytesSent;
    // port: 端口号
    public int port;
    // timestamp: 时间戳
    public long timestamp;
    // ready: 就绪状态标志
    private boolean ready;
    // cipherKey: 密钥
    public byte[] cipherKey = null;
    // encodeIndex: 编码索引
    private byte encodeIndex;
    // decodeIndex: 解码索引
    private byte decodeIndex;
    // startTime: 开始时间
    private long startTime;
    // host: 主机地址
    public String host = "";
    // lastHost: 上一次连接的主机地址
    public static String lastHost;
    // lastPort: 上一次连接的端口号
    public static int lastPort;
    // lastConnectionMode: 上一次的连接模式
    public static byte lastConnectionMode;
    // connecting: 连接中标志
    public static boolean connecting;
    // lock: 锁对象
    private static Object lock;

    // 静态初始化
    static {
        Config.load(29);
        initialize();
    }

    // 初始化方法
    public static void initialize() {
        // resetStatics sets lock to null, so initialize must run again before waitFor or
        // notifyLock, which synchronize on it.
        instance = new SocketLink();
        lock = new Object();
    }

    // 获取单例实例
    public static SocketLink getInstance() {
        return instance;
    }

    // 连接方法
    public final void connect(String host, int port) {
        // 构建连接 URL
        String url = "socket://" + host + ":" + port;
        // 根据连接模式添加参数
        if (Session.useTransportSuffix) {
            if (!Session.deviceSide) {
                url = url + ";interface=wifi";
            } else {
                url = url + ";deviceside=true";
            }
        }
        System.out.println("connect to " + url + " : " + GameMidlet.connectionMode);
        // 如果未连接且不忙碌，则启动连接线程
        if (!connected && !busy) {
            // Clearing ready means frames sent before setReady is called go out unencoded.
            ready = false;
            socket = null;
            connectThread = new Thread(new ConnectTask(this, url));
            connectThread.start();
            lastHost = host;
            lastPort = port;
            lastConnectionMode = GameMidlet.connectionMode;
        }
    }

    // 发送消息方法
    public final void send(Message message) {
        // Nothing is written here; writing happens later through sendMessage, on whichever thread
        // drains the sender.
        sender.enqueue(message);
    }

    // 写入消息方法
    private synchronized void writeMessage(Message message) {
        // 获取消息内容
        byte[] data = message.getData();
        // Each frame is one command byte, a two-byte big-endian length and then the payload. The
        // method is synchronized so frames cannot interleave and encodeIndex advances in write
        // order. Exceptions are printed and swallowed, so the caller gets no failure signal.
        try {
            // 编码消息类型
            if (ready) {
                output.writeByte(encodeByte(message.command));
            } else {
                output.writeByte(message.command);
            }
            // 处理消息内容
            if (data == null) {
                output.writeShort(0);
                bytesSent += 5;
            } else {
                int length = data.length;
                // 编码消息长度
                if (message.command != -31 && ready) {
                    byte high = encodeByte((byte) (length >> 8));
                    output.writeByte(high);
                    byte low = encodeByte((byte) length);
                    output.writeByte(low);
                } else {
                    output.writeShort(length);
                }
                // 编码消息内容
                if (ready) {
                    // The array returned by getData is overwritten in place with the encoded
                    // bytes.
                    for (int i = 0; i < data.length; i++) {
                        data[i] = encodeByte(data[i]);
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

    // 编码字节方法
    private byte encodeByte(byte value) {
        // 与密钥中的字节异或，索引循环使用密钥
        byte index = encodeIndex;
        encodeIndex = (byte) (index + 1);
        // The byte is XORed with the key byte at the current index, and the index then wraps. With
        // a 4-byte key, index 3 moves to 4, and 4 % 4 resets it to 0. When ready is true,
        // cipherKey must be non-null.
        byte result = (byte) (cipherKey[index] & 0xff ^ value & 0xff);
        if (encodeIndex >= cipherKey.length) {
            encodeIndex %= cipherKey.length;
        }
        return result;
    }

    // 停止方法
    public final void stop() {
        Registry.clear();
        PeriodicWorker.stop();
        reset();
    }

    // 重置方法
    public final void reset() {
        // The key and both indexes are cleared, so the next session starts at key position 0.
        // Clearing the sender drops any queued messages that have not been written.
        ready = false;
        connected = false;
        busy = false;
        cipherKey = null;
        encodeIndex = 0;
        decodeIndex = 0;
        sender.clear();
        try {
            // 关闭套接字连接
            if (socket != null) {
                socket.close();
                socket = null;
            }
            // 关闭输出流
            if (output != null) {
                output.close();
                output = null;
            }
            // 关闭输入流
            if (input != null) {
                input.close();
                input = null;
            }
            // 中断读取线程
            if (readThread != null) {
                // Only live threads are interrupted, but each field is nulled in either case.
                if (readThread.isAlive()) {
                    readThread.interrupt();
                }
                readThread = null;
            }
            // 中断连接线程
            if (connectThread != null) {
                if (connectThread.isAlive()) {
                    connectThread.interrupt();
                }
                connectThread = null;
            }
            // 中断写入线程
            if (writeThread != null) {
                if (writeThread.isAlive()) {
                    writeThread.interrupt();
                }
                writeThread = null;
            }
            // 中断监视线程
            if (monitorThread != null) {
                if (monitorThread.isAlive()) {
                    monitorThread.interrupt();
                }
                monitorThread = null;
            }
            // 触发垃圾回收
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动监视方法
    public final void startMonitor() {
        // While a monitor is already running, waiters on the lock are woken instead of starting a
        // second MonitorTask. Nothing here sets connecting back to false.
        if (Session.state != Session.connectedState) {
            Session.controller.notifyLock();
        }
        if (connecting) {
            notifyLock();
        } else {
            connecting = true;
            new Thread(new MonitorTask(this)).start();
        }
    }

    // 通知锁方法
    public static void notifyLock() {
        // Wakes every thread blocked in waitFor before its timeout ends.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    // 以下是一些访问器和等待锁方法，用于内部类访问和线程同步
    static Thread getConnectThread(SocketLink link) {
        // These static helpers let the task classes read and set private fields without widening
        // their access.
        return link.connectThread;
    }

    static void setReadThread(SocketLink link, Thread thread) {
        link.readThread = thread;
    }

    static Thread getReadThread(SocketLink link) {
        return link.readThread;
    }

    static MessageSender getSender(SocketLink link) {
        return link.sender;
    }

    static void setWriteThread(SocketLink link, Thread thread) {
        link.writeThread = thread;
    }

    static MessageReceiver getReceiver(SocketLink link) {
        return link.receiver;
    }

    static void setMonitorThread(SocketLink link, Thread thread) {
        link.monitorThread = thread;
    }

    static Thread getWriteThread(SocketLink link) {
        return link.writeThread;
    }

    static Thread getMonitorThread(SocketLink link) {
        return link.monitorThread;
    }

    static void setStartTime(SocketLink link, long l) {
        link.startTime = l;
    }

    static void sendMessage(SocketLink link, Message message) {
        // 将消息内容写入输出流
        link.writeMessage(message);
    }

    static boolean isReady(SocketLink link) {
        return link.ready;
    }

    static byte decodeByte(SocketLink link, byte value) {
        // 基于密钥内容更改byte
        byte index = link.decodeIndex;
        link.decodeIndex = (byte) (index + 1);
        // Uses decodeIndex rather than encodeIndex, so inbound and outbound key positions advance
        // independently.
        byte result = (byte) (link.cipherKey[index] & 0xff ^ value & 0xff);
        if (link.decodeIndex >= link.cipherKey.length) {
            link.decodeIndex %= link.cipherKey.length;
        }
        return result;
    }

    static long getStartTime(SocketLink link) {
        return link.startTime;
    }

    static void setReady(SocketLink link, boolean value) {
        // Once ready is on, writeMessage encodes the frames that follow.
        link.ready = true;
    }

    static void waitFor(long millis) {
        // 等待一定的时间后继续执行
        synchronized (lock) {
            // Returns after millis, or earlier on notifyLock. A value of 0 waits until notified,
            // as Object.wait does. Interruption is swallowed, so the caller just returns early.
            try {
                lock.wait(millis);
            } catch (Exception e) {
                // 不需要处理中断操作
            }
        }
    }

    public static void resetStatics() {
        // After this, getInstance returns null until initialize runs again.
        instance = null;
        lastHost = null;
        lastPort = 0;
        lastConnectionMode = 0;
        connecting = false;
        lock = null;
    }
}

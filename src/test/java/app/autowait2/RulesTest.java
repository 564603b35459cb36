/*
 * Checks autowait2's rules without a server: the ShortKeyRegistry lifecycle, ImageSlice sharing
 * and offsets, SocketLink encoding and connection strings, SkillEffect wrapping, and the
 * PeriodicWorker stop that holds AutoWaitTask. Config flags and System.out are changed for one
 * test and restored in a finally block.
 */
package app.autowait2;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Vector;
import org.junit.Test;

public class RulesTest {

    static ScriptNode node(int id) {
        ScriptNode n = new ScriptNode();
        n.id = (short) id;
        return n;
    }

    @Test
    public void nodeRegistryKeysByIdUntilCleared() {
        ScriptNode a = node(7), b = node(7);
        ShortKeyRegistry.register(a);
        assertSame(a, ShortKeyRegistry.find((short) 7));
        ShortKeyRegistry.register(b);
        assertSame("same id replaces", b, ShortKeyRegistry.find((short) 7));
        assertNull(ShortKeyRegistry.find((short) 8));
        // clearTable removes the table itself, so find throws NullPointerException until initTable
        // makes a fresh one.
        ShortKeyRegistry.clearTable();
        try {
            ShortKeyRegistry.find((short) 7);
            fail("no table after clearTable");
        } catch (NullPointerException expected) {
        }
        ShortKeyRegistry.initTable();
        assertNull("a fresh table", ShortKeyRegistry.find((short) 7));
    }

    @Test
    public void imageSliceSharesItsSourceAndStepsFromItsOffsets() {
        // The source image comes from SourceImages by the second id, so slices with the same one
        // share a single image.
        ImageSlice s = new ImageSlice((short) 1, (short) 3, 80, 40);
        assertSame(SourceImages.get((short) 3), s.source);
        assertSame(s.source, new ImageSlice((short) 2, (short) 3, 10, 10).source);
        assertNotSame(s.source, SourceImages.get((short) 4));
        s.setOffset(120, 35);
        assertEquals(10, s.columns);
        assertEquals(-2, s.mode);
        assertEquals(2, s.state);

        ImageSlice six = new ImageSlice((short) 1, (short) 3, 60, 0, 100, 20);
        assertEquals(10, six.columns);
        assertEquals(100, six.width);
        assertEquals(0, six.state);
    }

    @Test
    public void linkEncodesAfterTheKeyExceptTheLengthOfMinus31() throws Exception {
        SocketLink link = new SocketLink();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        link.output = new DataOutputStream(bytes);
        Message m = new Message(3);
        m.out.writeByte(9);
        SocketLink.writeTo(link, m);
        assertArrayEquals("plain before the key", new byte[] {3, 0, 1, 9}, bytes.toByteArray());

        bytes.reset();
        link.cipherKey = new byte[] {1, 2, 3};
        SocketLink.markReady(link, false);
        Message a = new Message(4);
        a.out.writeByte(0);
        Message b = new Message(-31);
        b.out.writeByte(0);
        SocketLink.writeTo(link, a);
        SocketLink.writeTo(link, b);
        // Trace: message 4 uses key bytes 1, 2, 3 on command and length and 1 on its data byte.
        // The -31 message continues with 2 on its command, sends its length 0 1 unencoded without
        // using a key byte, and takes 3 for its data.
        assertArrayEquals(new byte[] {4 ^ 1, 0 ^ 2, 1 ^ 3, 0 ^ 1, (byte) (-31 ^ 2), 0, 1, 0 ^ 3}, bytes.toByteArray());
        // Six outgoing bytes have used the key, yet the first incoming byte is still XORed with
        // key[0].
        assertEquals("reading keeps its own index", 5 ^ 1, SocketLink.xorIncoming(link, (byte) 5));
    }

    @Test
    public void linkAsksForTheWifiInterfaceOnlyInWifiMode() throws Exception {
        SocketLink link = new SocketLink();
        link.connecting = true;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        // connect to port 1 on loopback only needs to print its URL; the wifi attempt's URL must
        // appear before the deviceside one.
        Config.deviceMode = true;
        try {
            Config.wifiMode = true;
            link.connect("127.0.0.1", 1);
            Config.wifiMode = false;
            link.connect("127.0.0.1", 1);
        } finally {
            Config.deviceMode = Config.wifiMode = false;
            System.setOut(console);
        }
        String printed = out.toString();
        int wifi = printed.indexOf("socket://127.0.0.1:1;interface=wifi");
        assertTrue(printed, wifi >= 0 && wifi < printed.indexOf("socket://127.0.0.1:1;deviceside=true"));
    }

    static SkillEffect playing(int frames, long endTime) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(raw);
        // Six header bytes and a single keyframe record, followed by a count byte and that many
        // frame indices, all 0, then a zero byte, three zero-length blocks and the tail 1, 2, 3.
        d.write(new byte[] {1, 0, 0, 0, 16, 16, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0});
        d.writeByte(frames);
        for (int k = 0; k < frames; k++) d.writeShort(0);
        d.write(new byte[] {0, 0, 0, 0, 1, 2, 3});
        SkillEffect e = new SkillEffect((short) 98, endTime, 500);
        e.parse(raw.toByteArray());
        return e;
    }

    @Test
    public void updateWrapsOrPausesOnTheTickThatPassesTheLastFrame() throws Exception {
        // End time 0 plays once: wrapped turns true on the second update, the one that passes the
        // last of the two frames.
        SkillEffect once = playing(2, 0L);
        once.update();
        assertFalse(once.wrapped);
        once.update();
        assertTrue(once.wrapped);

        SkillEffect loop = playing(2, -1L);
        loop.update();
        loop.update();
        java.lang.reflect.Field paused = SkillEffect.class.getDeclaredField("paused");
        paused.setAccessible(true);
        assertEquals(true, paused.get(loop));

        // The count byte is 200, so wrapping on the 200th update needs it read as 200, not as the
        // signed -56.
        SkillEffect longOne = playing(200, 0L);
        for (int i = 0; i < 200; i++) longOne.update();
        assertTrue("a list past 127 frames wraps", longOne.wrapped);
    }

    @Test
    public void workerSpacesItsWorkAndItsStopHoldsTheTask() throws Exception {
        List<Long> times = new Vector<>();
        PeriodicWorker w = new PeriodicWorker() {
            public void doWork() {
                times.add(System.currentTimeMillis());
            }
        };
        w.start();
        // The spacing check below would catch a second start that left two loops calling doWork
        // side by side.
        w.start();
        for (int i = 0; i < 100 && times.size() < 4; i++) Thread.sleep(50);
        PeriodicWorker.stop();
        assertTrue(times.size() >= 4);
        // Consecutive doWork calls must be at least 95 ms apart.
        for (int i = 1; i < times.size(); i++) assertTrue(times.get(i) - times.get(i - 1) >= 95);
        assertTrue(BaseTask.isHalted());

        AutoWaitTask task = new AutoWaitTask();
        // Before configure, the halted flag keeps the task idle; configure releases it, and the
        // next waitForMatch moves it into the wait pair.
        task.waitForMatch();
        assertEquals("held: no step", Pool.IDLE, task.state);
        assertTrue(BaseTask.isHalted());
        task.configure(0, 0);
        task.waitForMatch();
        assertEquals("released: the step moves it into the wait pair", StatusResolver.WAITING, task.state);
        assertEquals(StatusResolver.MATCHED, task.status);
    }
}

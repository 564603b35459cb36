/*
 * Checks the client's rules directly, without a server or emulator. It covers SocketLink frame
 * encoding, the key handshake in MessageReceiver, SkillEffect parsing and tick modes, the
 * AutoWaiter wait pair, PeriodicWorker spacing and stop, and the glyph registry. Private fields
 * are read through get, and several tests share static state such as Player.getSession() and the
 * sender's queue.
 */
package app.autowait;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;
import org.junit.Test;

/** The rules the jobs rest on, without a server. */
public class RulesTest {
    /**
     * Finds only fields declared on the object's own class, private or not; inherited fields are
     * not found.
     */
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void framesGoPlainBeforeTheKeyThenXoredExceptTheMinus31Length() throws Exception {
        SocketLink link = new SocketLink();
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        link.output = new DataOutputStream(sent);
        Message plain = new Message(6);
        plain.writer().writeShort(1);
        SocketLink.sendMessage(link, plain);
        link.cipherKey = new byte[] {5, 6, 7};
        SocketLink.setReady(link, true);
        Message mode = new Message(2);
        mode.writer().writeInt(0x01020304);
        SocketLink.sendMessage(link, mode);
        Message data = new Message(-31);
        data.writer().writeShort(9);
        SocketLink.sendMessage(link, data);
        // Trace: the plain frame is command 6, length 0 2, data 0 1. After the key, each byte
        // takes the next key byte in turn: mode 2 uses 5, 6, 7 on command and length, then 5, 6,
        // 7, 5 on its four data bytes. The -31 frame picks up at 6 for its command, sends its
        // length 0 2 unencoded without using a key byte, and resumes at 7 and then 5 for its data.
        assertArrayEquals(new byte[] {6, 0, 2, 0, 1,
                2 ^ 5, 0 ^ 6, 4 ^ 7, 1 ^ 5, 2 ^ 6, 3 ^ 7, 4 ^ 5,
                (byte) (-31 ^ 6), 0, 2, 0 ^ 7, 9 ^ 5}, sent.toByteArray());
    }

    @Test
    public void readerTakesThePlainKeyThenDecodesFrames() throws Exception {
        byte[] key = {9, 33, 70};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(raw);
        // A -27 frame of length 3 carries the key unencoded; every later byte is XORed with key[i
        // % 3], counted from the first frame byte.
        d.writeByte(-27);
        d.writeShort(3);
        d.write(key);
        // Command 1 with length 20: five big-endian ints 1, 55, 66, 2 and 3, of which the last
        // four are checked as player x, y, flagA and flagB.
        byte[] frame = {1, 0, 20, 0, 0, 0, 1, 0, 0, 0, 55, 0, 0, 0, 66, 0, 0, 0, 2, 0, 0, 0, 3};
        for (int i = 0; i < frame.length; i++) d.writeByte(frame[i] ^ key[i % 3]);
        SocketLink link = new SocketLink();
        link.messageQueue = new MessageQueue();
        link.connected = true;
        // Clearing connected at the end of input is what lets the receiver's run() return once the
        // bytes are used up.
        link.input = new DataInputStream(new ByteArrayInputStream(raw.toByteArray()) {
            public synchronized int read() {
                int b = super.read();
                if (b < 0) link.connected = false;
                return b;
            }
        });
        new MessageReceiver(link).run();
        assertTrue(SocketLink.isReady(link));
        Player player = Player.getSession();
        assertEquals(55, player.x);
        assertEquals(66, player.y);
        assertEquals(2, player.flagA);
        assertEquals(3, player.flagB);
        assertFalse(SocketLink.connecting);
    }

    /**
     * Builds effect bytes in this order: a six-byte header, a keyframe count with that many
     * eight-byte records, a count byte with keyframe indices 0 to n-1, a zero byte, three blocks
     * of a length byte 9 and nine zeros, and a tail 1, 2, 3. A cutAt that is not negative
     * truncates the result to that many bytes.
     */
    static byte[] effect(int keyframes, int cutAt) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(raw);
        d.write(new byte[] {1, 0, 0, 0, 16, 16});
        d.writeShort(keyframes);
        for (int g = 0; g < keyframes; g++) {
            d.writeByte(1);
            d.writeShort(-4);
            d.writeShort(-12);
            d.write(new byte[] {0, 0, 0});
        }
        d.writeByte(keyframes);
        for (int k = 0; k < keyframes; k++) d.writeShort(k);
        d.writeByte(0);
        for (int c = 0; c < 3; c++) {
            d.writeByte(9);
            d.write(new byte[9]);
        }
        d.write(new byte[] {1, 2, 3});
        byte[] all = raw.toByteArray();
        return java.util.Arrays.copyOf(all, cutAt < 0 ? all.length : cutAt);
    }

    @Test
    public void parseCountsAsLoadedOnlyPastTheClipLists() throws Exception {
        int full = effect(2, -1).length;
        SkillEffect e = new SkillEffect();
        e.parse(effect(2, -1));
        assertEquals(true, get(e, "loaded"));
        assertArrayEquals(new byte[] {1, 2, 3, 3}, e.clipOffsets);
        assertEquals(12, e.layerOffset);
        assertEquals(16, e.frameWidth);

        e = new SkillEffect();
        // Dropping only the three-byte tail still counts as loaded, but clipOffsets come out as 2,
        // 2, 2, 2 instead of 1, 2, 3, 3.
        e.parse(effect(2, full - 3));
        assertEquals(true, get(e, "loaded"));
        assertArrayEquals(new byte[] {2, 2, 2, 2}, e.clipOffsets);

        e = new SkillEffect();
        // Cutting two bytes into the last nine-byte block stops parsing short of the end of the
        // clip lists, so loaded stays false.
        e.parse(effect(2, full - 5));
        assertEquals(false, get(e, "loaded"));
        byte[] negative = effect(2, -1);
        // 200 reads as -56 in a signed byte, and parse then does not report loaded.
        negative[0] = (byte) 200;
        e = new SkillEffect();
        e.parse(negative);
        assertEquals(false, get(e, "loaded"));
    }

    static SkillEffect playing(long duration, int interval) throws Exception {
        SkillEffect e = new SkillEffect((short) 99, duration, interval);
        e.parse(effect(2, -1));
        return e;
    }

    @Test
    public void tickModesFinishOrPauseWhenTheSequenceWraps() throws Exception {
        // Duration 0 plays once: the second tick passes the last of the two keyframes and finishes
        // the effect.
        SkillEffect once = playing(0L, 500);
        for (int i = 0; i < 2; i++) once.tick();
        assertTrue(once.finished);

        // Duration -1 loops: the wrap pauses instead of finishing, and with a 500 ms interval the
        // next tick is still paused.
        SkillEffect loop = playing(-1L, 500);
        for (int i = 0; i < 2; i++) loop.tick();
        assertFalse(loop.finished);
        assertEquals(true, get(loop, "paused"));
        loop.tick();
        assertEquals(true, get(loop, "paused"));

        // An interval of 0 gives no pause at the wrap.
        SkillEffect noPause = playing(-1L, 0);
        for (int i = 0; i < 2; i++) noPause.tick();
        assertEquals(false, get(noPause, "paused"));

        // A positive duration acts as an end time on the current clock. One already past finishes
        // on the first tick, while one a minute ahead pauses at the wrap like a loop.
        SkillEffect until = playing(System.currentTimeMillis() - 1, 500);
        until.tick();
        assertTrue(until.finished);
        SkillEffect later = playing(System.currentTimeMillis() + 60000, 500);
        for (int i = 0; i < 2; i++) later.tick();
        assertFalse(later.finished);
        assertEquals(true, get(later, "paused"));

        // The count byte is 200, so finishing on the 200th tick and not before needs it to count
        // as 200, not as the signed -56.
        SkillEffect longOne = new SkillEffect((short) 99, 0L, 500);
        longOne.parse(effect(200, -1));
        for (int i = 0; i < 199; i++) longOne.tick();
        assertFalse(longOne.finished);
        longOne.tick();
        assertTrue("a sequence past 127 keyframes wraps", longOne.finished);
    }

    /**
     * The private queue of the link's sender, read to see what the client has queued to send.
     */
    static Vector queue() throws Exception {
        return (Vector) get(SocketLink.getSender(SocketLink.getInstance()), "queue");
    }

    @Test
    public void waitPairSendsModeAndPausesElseLogsOncePerMinute() throws Exception {
        AutoWaiter task = new AutoWaiter();
        task.start(0, 0);
        Registry.task = task;
        // With WaitState disabled, a tick leaves the task idle; once enabled, it moves to waiting
        // and queues a command-3 step.
        WaitState.enabled = false;
        Registry.instance.tick();
        assertEquals(Registry.STATE_IDLE, task.nextState);
        WaitState.enabled = true;
        Registry.instance.tick();
        assertEquals(StateTable.STATE_WAITING, task.nextState);
        assertEquals(3, ((Message) queue().lastElement()).command);

        Player player = Player.getSession();
        // flagA is off while flagB already matches, so poll queues a mode message holding both
        // wait flags and pauses at least 500 ms.
        player.flagA = 0;
        player.flagB = Registry.WAIT_FLAG_B;
        long start = System.currentTimeMillis();
        task.poll();
        assertTrue(System.currentTimeMillis() - start >= 500);
        Message mode = (Message) queue().lastElement();
        assertEquals(2, mode.command);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(mode.getData()));
        assertEquals(Registry.WAIT_FLAG_A, in.readInt());
        assertEquals(Registry.WAIT_FLAG_B, in.readInt());

        // Once both flags match, poll logs instead, and two polls in a row must print the line
        // only once.
        player.flagA = Registry.WAIT_FLAG_A;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // System.out is swapped so the output can be compared exactly; finally puts the console
        // back even if poll throws.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            task.poll();
            task.poll();
        } finally {
            System.setOut(console);
        }
        assertEquals("Tải tại: downloads.example\n", out.toString("UTF-8"));
    }

    @Test
    public void workerTicksApartAndItsStopHoldsPollsUntilTheTaskStarts() throws Exception {
        Vector<Long> ticks = new Vector<>();
        new PeriodicWorker() {
            public void tick() {
                ticks.add(System.currentTimeMillis());
            }
        }.start();
        // Up to 100 rounds of 50 ms, about 5 s, for four ticks to arrive.
        for (int i = 0; i < 100 && ticks.size() < 4; i++) Thread.sleep(50);
        PeriodicWorker.stop();
        assertTrue(ticks.size() >= 4);
        for (int i = 1; i < ticks.size(); i++) assertTrue(ticks.get(i) - ticks.get(i - 1) >= 99);
        // The stop leaves the task flag set, so a poll before start() queues nothing; only after
        // start does a poll queue a message.
        assertTrue(BaseTask.isFinished());

        AutoWaiter task = new AutoWaiter();
        int sent = queue().size();
        task.poll();
        assertEquals(sent, queue().size());
        assertTrue(BaseTask.isFinished());
        task.start(0, 0);
        task.poll();
        assertEquals(sent + 1, queue().size());
    }

    @Test
    public void registryFindsByCodeUntilResetAndGlyphsShareKindsAndGrow() {
        GlyphDef def = new GlyphDef();
        def.code = 12;
        GlyphRegistry.register(def);
        assertSame(def, GlyphRegistry.find((short) 12));
        assertNull(GlyphRegistry.find((short) 13));
        // reset drops the table itself, so find throws NullPointerException until initMap builds
        // an empty one.
        GlyphRegistry.reset();
        try {
            GlyphRegistry.find((short) 12);
            fail();
        } catch (NullPointerException expected) {
        }
        GlyphRegistry.initMap();
        assertNull(GlyphRegistry.find((short) 12));

        Glyph a = new Glyph((short) 1, (short) 5, 24, 30);
        // Glyphs with the same second argument share one type object, and a different one gets its
        // own.
        assertSame(a.type, new Glyph((short) 2, (short) 5, 8, 8).type);
        assertNotSame(a.type, new Glyph((short) 3, (short) 6, 8, 8).type);
        a.setBounds(40, 25);
        assertEquals(4, a.ascent);
        assertEquals(-2, a.descent);
    }
}

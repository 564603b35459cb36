/*
 * Runs the autowait2 GameMidlet end to end under the Headless emulator against StandInServer. The
 * tests run in name order, so each one starts from the state the last one left. boot passes the
 * server port through system properties, records every println(String) in printed while still
 * echoing it, and holds until the server reports a "send 5" line. await consumes server lines
 * until one matches, press fires a Command field of GameMidlet found by label, and lit paints the
 * current screen into a 176 by 176 image.
 */
package app.autowait2;

import static org.junit.Assert.*;

import java.io.PrintStream;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import stubs.StandInServer;

/** Boots GameMidlet under Headless against the stand-in server; the tests run in name order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMidletTest {
    static int port;
    static GameMidlet midlet;
    static final List<String> printed = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void boot() throws Exception {
        ServerSocket ss = StandInServer.start(0);
        port = ss.getLocalPort();
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", "" + port);
        PrintStream real = System.out;
        System.setOut(new PrintStream(real, true, "UTF-8") {
            public void println(String s) { printed.add(s); super.println(s); }
        });
        org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
                "app.autowait2.GameMidlet"});
        midlet = (GameMidlet) org.microemu.MIDletBridge.getCurrentMIDlet();
        await("send 5 ");
    }

    @AfterClass
    public static void down() throws Exception {
        StandInServer.stop();
    }

    static String await(String prefix) throws InterruptedException {
        // Each poll waits at most five seconds, so a steady stream of non-matching lines keeps it
        // waiting past that.
        for (String line; (line = StandInServer.seen.poll(5, TimeUnit.SECONDS)) != null; )
            if (line.startsWith(prefix)) return line;
        throw new AssertionError("server never printed " + prefix);
    }

    static void press(String label) throws Exception {
        // Only fields of type Command declared on GameMidlet are searched, and the first one with
        // the label wins.
        for (java.lang.reflect.Field f : GameMidlet.class.getDeclaredFields())
            if (f.getType() == Command.class) {
                f.setAccessible(true);
                Command c = (Command) f.get(midlet);
                if (c.getLabel().equals(label)) {
                    midlet.commandAction(c, Display.getDisplay(midlet).getCurrent());
                    return;
                }
            }
        fail("no command " + label);
    }

    /**
     * The rectangle is half-open, x0 to x1-1 and y0 to y1-1, and a pixel counts as lit when its
     * RGB bits are not all zero, whatever its alpha.
     */
    static boolean lit(int x0, int y0, int x1, int y1) {
        Image img = Image.createImage(176, 176);
        ((GameMidlet.Screen) Display.getDisplay(midlet).getCurrent()).paint(img.getGraphics());
        int[] rgb = new int[176 * 176];
        img.getRGB(rgb, 0, 176, 0, 0, 176, 176);
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((rgb[y * 176 + x] & 0xFFFFFF) != 0) return true;
        return false;
    }

    static void until(String what, java.util.function.BooleanSupplier ok) throws InterruptedException {
        boolean seen = ok.getAsBoolean(); // asked once a round: a paint advances the effect
        // At most 50 more checks, 100 ms apart, about 5 s in all.
        for (int i = 0; i < 50 && !seen; i++, seen = ok.getAsBoolean()) Thread.sleep(100);
        assertTrue(what, seen);
    }

    @Test
    public void a_effectIsAskedForAndPaintedAtThePlayer() throws Exception {
        assertEquals("recv 6 effect-request id=1", await("recv 6 "));
        await("send -31 effect-data id=1");
        // The first rectangle spans x 70 to 129 and y 60 to 99 around the player; the second, 0 to
        // 59 by 0 to 49, must stay black.
        until("effect drawn around the player (100,100)", () -> lit(70, 60, 130, 100));
        assertFalse("nothing far from the player", lit(0, 0, 60, 50));

        // no data for 42: the entry stays unloaded and a second effect does not ask again
        new SkillEffect((short) 42, 0L, 0);
        assertEquals("recv 6 effect-request id=42", await("recv 6 "));
        new SkillEffect((short) 42, 0L, 0);
        // Because this mode is the next recv the server sees, the second effect for 42 cannot have
        // sent a request.
        GameCharacter.sendMode(0, 0);
        assertEquals("recv 2 mode a=0 b=0", await("recv "));
        // The cache keys effects by the id written as a decimal string.
        assertFalse(((CachedEffect) DataCache.cache.get("42")).loaded);
        await("send 1 ");
    }

    @Test
    public void b_autoCommandSendsStepThenModeAndLogsOnce() throws Exception {
        AutoWaitTask task = new AutoWaitTask();
        // The auto command's label is the task's toString().
        press(task.toString());
        String step = await("recv ");
        // The step carries state 0, next 0, a timer that is not 0, and payload 0.
        assertTrue(step, step.startsWith("recv 3 step state=0 next=0 timer=") && step.endsWith(" payload=0"));
        assertFalse("the timer starts with the task", step.contains("timer=0 "));
        assertEquals("recv 2 mode a=1 b=0", await("recv "));
        until("client logs its line", () -> printed.contains("Tải tại: download.example"));
        // Waiting a further 600 ms before counting shows the line is logged once, not on every
        // poll.
        Thread.sleep(600);
        assertEquals(1, printed.stream().filter("Tải tại: download.example"::equals).count());
        assertEquals(StatusResolver.WAITING, Pool.task.state);
    }

    @Test
    public void c_stopHoldsTheTaskUntilTheAutoCommand() throws Exception {
        press("Stop");
        assertFalse(PeriodicWorker.running);
        assertTrue(BaseTask.isHalted());
        GameCharacter.getInstance().state = 0; // a polled task would now resend the mode
        // Polling the held task by hand must send nothing, so the next recv the server sees is the
        // 5, 5 mode sent directly.
        Pool.task.waitForMatch();
        Thread.sleep(300);
        GameCharacter.sendMode(5, 5);
        assertEquals("nothing sent while held", "recv 2 mode a=5 b=5", await("recv "));

        // The auto command releases the hold and restarts the worker, which sends a step and then
        // the mode again.
        press(new AutoWaitTask().toString());
        assertFalse(BaseTask.isHalted());
        assertTrue(PeriodicWorker.running);
        assertTrue(await("recv ").startsWith("recv 3 step"));
        assertEquals("recv 2 mode a=1 b=0", await("recv "));
    }

    @Test
    public void d_slotEntriesFollowTheCharacters() {
        GameCharacter c13 = SlotRegistry.ownerFor(13);
        assertEquals(150, c13.x);
        // Entries resolve their owner when built: slot 13 gets its character, the entry with true
        // gets the player's owner, and slot 99 gets none and code 0.
        SlotEntry e13 = new SlotEntry(13, (byte) 1, "a", false);
        SlotEntry mine = new SlotEntry(1, (byte) 6, "b", true);
        SlotEntry none = new SlotEntry(99, (byte) 7, "c", false);
        assertSame(c13, e13.owner);
        assertSame(GameCharacter.currentOwner(), mine.owner);
        assertNull(none.owner);
        assertEquals(1182, e13.code);
        assertEquals(1119, mine.code);
        assertEquals(0, none.code);

        SlotRegistry.entries.addElement(e13);
        SlotRegistry.entries.addElement(mine);
        SlotRegistry.entries.addElement(none);
        // releaseHandle clears the owner of entries on that slot; clearOwners then resolves again
        // only the entries that are not the player's.
        SlotEntry.releaseHandle(13);
        SlotEntry.releaseHandle(1);
        assertNull(e13.owner);
        assertNull(mine.owner);
        SlotEntry.clearOwners();
        assertSame(c13, e13.owner);
        assertNull("the player's own entries are not re-resolved", mine.owner);
    }

    @Test
    public void e_reconnectsThenExitWhileDownEndsTheReconnect() throws Exception {
        SlotEntry e13 = (SlotEntry) SlotRegistry.entries.elementAt(0);
        // With the characters emptied, clearOwners leaves e13 without an owner, so an owner set
        // later can only come from the server's data after reconnecting.
        SlotRegistry.characters.clear();
        SlotEntry.clearOwners();
        assertNull(e13.owner);

        StandInServer.stop();
        // Restarting on the saved port lets the client's reconnect reach the server, and "send
        // -27" marks the new key.
        StandInServer.start(port);
        await("send -27 ");
        // the new server starts at a=0 b=0: the waiting task sends the mode under the new key
        assertEquals("recv 2 mode a=1 b=0", await("recv "));
        until("the server's 8 re-resolves the entries", () -> e13.owner != null);
        assertSame(SlotRegistry.ownerFor(13), e13.owner);

        // Cleared so that only output after this stop is searched for the failed attempt.
        printed.clear();
        StandInServer.stop();
        until("a reconnect attempt failed", () -> printed.stream().anyMatch(l -> l.startsWith("connect failed")));
        // Exit is pressed while the link is down and reconnect attempts are failing; three seconds
        // after the server is back, no client connection may have reached it.
        press("Exit");
        assertFalse(PeriodicWorker.running);
        StandInServer.seen.clear();
        StandInServer.start(port);
        Thread.sleep(3000);
        assertFalse("no reconnect after Exit", StandInServer.seen.stream().anyMatch(l -> l.startsWith("client /")));
        assertFalse(SocketLink.getInstance().connected);
    }
}

/*
 * Runs GameMidlet inside the MicroEmulator Headless runner, against a StandInServer on a free
 * loopback port, and checks what the client sends and shows. The tests run in name order, so the
 * letter prefixes set the sequence, and they share the static midlet, canvas and link that boot
 * sets up once. Later tests rely on state left by earlier ones: h expects the player at the entry
 * that g walked to, and z stops the server for good. Most checks read the lines the server prints
 * through StandInServer.seen, either with await or with sentUpTo, which uses a marker chat line to
 * bound what the client sent.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import stubs.StandInServer;

/** GameMidlet under Headless against the stand-in server: each job, then the rules of this package's own parts. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMidletTest {
    /**
     * Port chosen once in boot; c and z restart the server on this same port so the client finds
     * it at the address it already has.
     */
    static int port;
    static GameMidlet midlet;
    static GameMidlet.HostCanvas canvas;
    static ConnectionManager link;

    @BeforeClass
    public static void boot() throws Exception {
        // Port 0 lets the server bind any free port; the real one is read back from the socket.
        port = StandInServer.start(0).getLocalPort();
        // Both properties are set before Headless.main, so they are already in place when the
        // midlet starts.
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", "" + port);
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", GameMidlet.class.getName()});
        // Headless runs the midlet in this JVM, so the bridge returns the live instance the tests
        // drive directly.
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        // Waits up to about 8 seconds for the first screen; the cast on the next line requires it
        // to be a HostCanvas.
        until("canvas shown", () -> Display.getDisplay(midlet).getCurrent() != null);
        canvas = (GameMidlet.HostCanvas) Display.getDisplay(midlet).getCurrent();
        link = ConnectionManager.getInstance();
    }

    @AfterClass
    public static void down() throws Exception {
        StandInServer.stop();
    }

    /** Every job starts on a live link with the worker running. */
    @Before
    public void online() throws Exception {
        // Earlier tests (d, f) leave the link closed, so each test first reconnects and restarts
        // the worker.
        if (!link.connected) {
            link.connect("127.0.0.1", port);
            Codes.instance.start();
            // The server's greeting ends with the "send 5" effect line, so seeing it means the
            // whole greeting went out.
            await("send 5");
        }
        until("ready", CoreBridge::isReady);
    }

    static String await(String prefix) throws Exception {
        // Lines that do not match the prefix are taken off the queue and lost, so awaits must
        // follow the order the server prints in.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            String line = StandInServer.seen.poll(100, TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(prefix)) return line;
        }
        // fail throws, so the return after it is never reached.
        fail("server never printed " + prefix);
        return null;
    }

    /** What the server received from the client before a marker chat line: the link's queue is in order. */
    static String sentUpTo() throws Exception {
        // Every "recv" line still queued before the marker is collected, so an empty result means
        // the client sent nothing since the last line a test consumed; "send" and "client" lines
        // are skipped.
        ChatService.getInstance().send("mark");
        StringBuilder got = new StringBuilder();
        for (String line = ""; !line.equals("recv 4 chat text=mark"); line = StandInServer.seen.poll(8, TimeUnit.SECONDS)) {
            if (line.startsWith("recv")) got.append(line).append('\n');
        }
        return got.toString();
    }

    static void until(String what, java.util.function.BooleanSupplier ok) throws Exception {
        // Up to 80 checks 100 ms apart, about 8 seconds; the assert evaluates the condition one
        // last time.
        for (int i = 0; i < 80 && !ok.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(what, ok.getAsBoolean());
    }

    static void press(String label) throws Exception {
        // The commands are read through this Displayable implementation's declared, non-public
        // getCommands, then the midlet's own commandAction runs as if the user had chosen one.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector) m.invoke(canvas)) {
            if (((Command) c).getLabel().equals(label)) { midlet.commandAction((Command) c, canvas); return; }
        }
        fail("no command " + label);
    }

    @Test
    public void a_autoCommandSendsStepModeAndChatLineUntilStop() throws Exception {
        // The label of the auto command comes from AutoWaiter's toString.
        press(new AutoWaiter().toString());
        await("recv 3 step state=0 next=0");
        await("recv 2 mode a=1 b=2");
        await("recv 4 chat text=T\u1EA3i t\u1EA1i: gamehub.example");
        assertTrue(CoreBridge.isActive() && CoreBridge.isEnabled());
        press("Stop");
        Thread.sleep(300);
        Game.getSession().status = 0;
        Thread.sleep(800);
        assertFalse(CoreBridge.isActive());
        // An empty result shows that no step, mode or chat message went out after Stop.
        assertEquals("", sentUpTo());
    }

    @Test
    public void b_effectIsFetchedDrawnAtThePlayerAndLeavesWhenFinished() throws Exception {
        // The server answers effect requests for ids 1 to 9 with data and a PNG, so a non-null
        // image means that reply has been parsed.
        until("effect data", () -> EffectManager.getImage((short) 1) != null);
        Vector effects = link.handler.effects;
        Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
        int coloured = 0;
        // Up to 12 paints, 60 ms apart; the loop ends at the first frame with any coloured pixel,
        // so that frame alone must have more than 50.
        for (int n = 0; n < 12 && coloured == 0; n++, Thread.sleep(60)) {
            canvas.paint(img.getGraphics());
            int[] rgb = new int[40 * 40];
            // A 40 by 40 square reaching from 20 left to 20 right of the player and from 30 above
            // to 10 below.
            img.getRGB(rgb, 0, 40, Game.getSession().x - 20, Game.getSession().y - 30, 40, 40);
            // Pure black and pure white are left out of the count, so only the effect's colours
            // count.
            for (int c : rgb) if ((c & 0xffffff) != 0 && (c & 0xffffff) != 0xffffff) coloured++;
        }
        assertTrue("effect pixels by the player", coloured > 50);
        SkillEffectPlayer done = new SkillEffectPlayer();
        done.finished = true;
        // A player already marked finished is added, so the paint on the next line must remove it
        // from the vector.
        effects.addElement(done);
        canvas.paint(img.getGraphics());
        assertFalse(effects.contains(done));
    }

    @Test
    public void c_linkReconnectsWhenTheServerRestarts() throws Exception {
        StandInServer.stop();
        until("link down", () -> !CoreBridge.isReady());
        StandInServer.start(port);
        // A key message is the first thing the server sends each new client, so this line marks
        // the reconnect.
        await("send -27");
        until("ready again", CoreBridge::isReady);
    }

    @Test
    public void d_serverCommandSelectsTheNextSignsOffAndTheStartReadsItBack() throws Exception {
        Status.setIndex(1);
        press("Server");
        await("client gone");
        until("saved", () -> !Options.dirty);
        // The Server command moves from index 1 to the next one, 2, before signing off.
        assertEquals(2, Status.index);
        assertFalse(link.connected);
        Status.index = 0;
        Options.load();
        // Reloading the options after index was set to 0 gives 2 back, which shows the index was
        // saved.
        assertEquals(2, Status.index);
    }

    @Test
    public void e_indexClampHoldsBothEndsAndAnEmptyList() throws Exception {
        new IndexClamp(-4).run();
        assertEquals(0, Status.index);
        new IndexClamp(99).run();
        // An index past the end is clamped to the last one, size minus one.
        assertEquals(Status.items.size() - 1, Status.index);
        Vector servers = Status.items;
        Status.items = new Vector();
        new IndexClamp(2).run();
        // The list is put back before the assert, so a failure does not leave later tests with an
        // empty list.
        Status.items = servers;
        assertEquals(-1, Status.index);
        Status.index = 0;
    }

    @Test
    public void f_signOffWaitsItsPauseThenEndsTheLinkAndSaves() throws Exception {
        Status.setIndex(1);
        press("Sign off");
        Thread.sleep(500);
        // Half a second after the press, the link is still connected during Sign off's pause.
        assertTrue("still on during the pause", link.connected);
        await("client gone");
        until("saved", () -> !Options.dirty);
        Status.index = 0;
        Options.load();
        // Unlike Server, Sign off keeps index 1 in the saved options.
        assertEquals(1, Status.index);
    }

    @Test
    public void g_pageCommandWalksToEntry13AndSendsTheChoice() throws Exception {
        Status.currentPage = 0;
        press("Page");
        // The server's greeting placed entry 13 at 150,100, so the client has to walk there before
        // it sends the page choice.
        await("recv 7 move x=150 y=100");
        await("recv 9 page page=1 choice=-1");
        assertEquals(-1, Status.currentPage);
    }

    @Test
    public void h_pageLoaderSkipsNearMovesAndPagesCurrentOrOutsideTheTable() throws Exception {
        // The server answers a move with a player message at the new position, so x reaches 150
        // after g.
        until("player at the entry", () -> Game.getSession().x == 150);
        Status.currentPage = 3;
        // The current page, -1 and one past the table's last entry must each send nothing and
        // leave currentPage at 3.
        for (int page : new int[] {3, -1, SlotRegistry.getTable().entries.length}) {
            new PageLoader(SlotRegistry.getTable(), page).run();
        }
        assertEquals("", sentUpTo());
        assertEquals(3, Status.currentPage);
        Game entry = SlotRegistry.get(13);
        // Entry 13 is removed so the loader has no target; it is put back before the asserts so
        // that a failure does not keep it missing.
        SlotRegistry.getTable().entries[13] = null;
        BaseTask.setHalted(false);
        new PageLoader(SlotRegistry.getTable(), 5).run();
        SlotRegistry.getTable().entries[13] = entry;
        assertFalse("no entry 13: nothing runs", BaseTask.isHalted());
        assertEquals("", sentUpTo());
    }

    static SkillEffectPlayer playing(int entries, long duration) throws Exception {
        java.io.ByteArrayOutputStream raw = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream d = new java.io.DataOutputStream(raw);
        d.write(new byte[] {1, 0, 0, 0, 16, 16, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0});
        // The count is written as one byte, so 200 goes out as -56 when read signed; the third
        // case of test i checks that such a sequence still ends after 200 updates.
        d.writeByte(entries);
        for (int k = 0; k < entries; k++) d.writeShort(0);
        d.write(new byte[] {0, 0, 0, 0, 1, 2, 3});
        SkillEffectPlayer e = new SkillEffectPlayer((short) 98, duration, 500);
        e.parseData(raw.toByteArray());
        return e;
    }

    @Test
    public void i_updateFinishesOrPausesOnTheTickThatPassesTheLastEntry() throws Exception {
        // With duration 0 and two entries, the first update leaves the player running and the
        // second passes the last entry and finishes it.
        SkillEffectPlayer once = playing(2, 0L);
        once.update();
        assertFalse(once.finished);
        once.update();
        assertTrue(once.finished);

        // Duration -1 makes the same two updates set the private paused flag instead of finishing.
        SkillEffectPlayer loop = playing(2, -1L);
        loop.update();
        loop.update();
        java.lang.reflect.Field paused = SkillEffectPlayer.class.getDeclaredField("paused");
        paused.setAccessible(true);
        assertEquals(true, paused.get(loop));

        SkillEffectPlayer longOne = playing(200, 0L);
        for (int i = 0; i < 200; i++) longOne.update();
        assertTrue("a sequence past 127 entries wraps", longOne.finished);
    }

    @Test
    public void j_linkAsksForTheWifiInterfaceOnlyWhenItIsSelected() throws Exception {
        ConnectionManager other = new ConnectionManager();
        // A separate manager, so the shared link is left as it is; the console is captured because
        // the connection URLs it tries are checked from printed output.
        other.connecting = true;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.PrintStream console = System.out;
        System.setOut(new java.io.PrintStream(out, true));
        Options.useConnectionSuffix = true;
        try {
            Options.wifiInterface = true;
            other.connect("127.0.0.1", 1);
            Options.wifiInterface = false;
            other.connect("127.0.0.1", 1);
        } finally {
            Options.useConnectionSuffix = Options.wifiInterface = false;
            System.setOut(console);
        }
        String printed = out.toString();
        int wifi = printed.indexOf("socket://127.0.0.1:1;interface=wifi");
        // indexOf gives -1 when the deviceside URL is missing, so the order check also requires
        // both URLs to be printed; the whole output is the failure message.
        assertTrue(printed, wifi >= 0 && wifi < printed.indexOf("socket://127.0.0.1:1;deviceside=true"));
    }

    @Test
    public void z_exitWhileDownEndsTheReconnect() throws Exception {
        link.errorMessage = "";
        StandInServer.stop();
        // A non-empty error message shows that at least one reconnect attempt failed while the
        // server was down.
        until("a reconnect attempt failed", () -> !link.errorMessage.isEmpty());
        press("Exit");
        assertFalse(PeriodicTask.running);
        // The queue is cleared so that only lines from after Exit are checked.
        StandInServer.seen.clear();
        StandInServer.start(port);
        Thread.sleep(3000);
        // The server prints "client " followed by the remote address, which begins with a slash,
        // so this prefix matches new connections and not "client gone".
        assertFalse("no reconnect after Exit", StandInServer.seen.stream().anyMatch(l -> l.startsWith("client /")));
        assertFalse(link.connected || link.connecting);
    }
}

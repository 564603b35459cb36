/*
 * Runs GameMidlet end to end under the Headless emulator against StandInServer. The tests run in
 * name order, so each one builds on the state the previous one left. boot points the client at the
 * server through system properties, copies println output into a buffer for log checks, and waits
 * for the canvas. await reads the lines the server reports, until polls a condition, and press
 * fires a canvas command by its label.
 */
package app.autowait;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import stubs.StandInServer;

/** Boots GameMidlet under Headless against the stand-in server and walks each job as a player would. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameMidletTest {
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static int port;
    static GameMidlet midlet;
    static GameMidlet.HostCanvas canvas;

    @BeforeClass
    public static void boot() throws Exception {
        // Port 0 lets the system pick a free port, which is kept so later tests can restart the
        // server on the same one.
        ServerSocket ss = StandInServer.start(0);
        port = ss.getLocalPort();
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", "" + port);
        PrintStream console = System.out;
        // Only println(String) is overridden: those lines go into out and also to the real
        // console.
        System.setOut(new PrintStream(out, true, "UTF-8") {
            public void println(String s) { super.println(s); console.println(s); }
        });
        // In-memory RMS keeps saved options out of the run. The system class loader means the test
        // reads the same static fields the MIDlet uses.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", GameMidlet.class.getName()});
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        until("canvas shown", () -> Display.getDisplay(midlet).getCurrent() != null);
        canvas = (GameMidlet.HostCanvas) Display.getDisplay(midlet).getCurrent();
    }

    @AfterClass
    public static void down() throws Exception {
        StandInServer.stop();
    }

    static void await(String prefix) throws Exception {
        // Gives up after 8 seconds, and lines that don't match the prefix are consumed and
        // dropped.
        long end = System.currentTimeMillis() + 8000;
        while (System.currentTimeMillis() < end) {
            String line = StandInServer.seen.poll(100, TimeUnit.MILLISECONDS);
            if (line != null && line.startsWith(prefix)) return;
        }
        fail("server never printed " + prefix);
    }

    static void until(String what, java.util.function.BooleanSupplier ok) throws Exception {
        // Up to 80 rounds of 100 ms, about 8 s, and then one last check decides the assertion.
        for (int i = 0; i < 80 && !ok.getAsBoolean(); i++) Thread.sleep(100);
        assertTrue(what, ok.getAsBoolean());
    }

    static void press(String label) throws Exception {
        // getCommands is not public on Displayable, so it is reached by reflection.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        for (Object c : (Vector) m.invoke(canvas)) {
            if (((Command) c).getLabel().equals(label)) { midlet.commandAction((Command) c, canvas); return; }
        }
        fail("no command " + label);
    }

    @Test
    public void a_linkTakesKeyDecodesThePlayerAndFetchesTheEffect() throws Exception {
        await("recv 6 effect-request id=1");
        until("effect image cached", () -> EffectCache.getImage((short) 1) != null);
        assertTrue(StateFacade.isReady());
        assertEquals(100, Player.getSession().x);
    }

    @Test
    public void b_effectAppearsOnTheCanvas() throws Exception {
        until("effect scheduled", () -> Scheduler.effects.size() > 0);
        Image img = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(img.getGraphics());
        int[] rgb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(rgb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        int coloured = 0;
        // Skips the top 20 pixel rows and counts only pixels that are neither black nor white.
        for (int i = img.getWidth() * 20; i < rgb.length; i++) {
            int c = rgb[i] & 0xffffff;
            if (c != 0 && c != 0xffffff) coloured++;
        }
        assertTrue("effect pixels drawn: " + coloured, coloured > 50);
    }

    @Test
    public void c_autoCommandSendsStepThenModeAndLogs() throws Exception {
        press(new AutoWaiter().toString());
        await("recv 3 step state=7 next=0");
        await("recv 2 mode a=2 b=3");
        until("log line", () -> out.toString().contains("Tải tại: downloads.example"));
        assertTrue(StateFacade.isOn());
        assertTrue(StateFacade.getEnabled());
    }

    @Test
    public void d_linkReconnectsWhenTheServerRestarts() throws Exception {
        StandInServer.stop();
        until("link down", () -> !StateFacade.isReady());
        // Cleared so that await only sees lines from the restarted server; "send -27" is the frame
        // that carries the key again.
        StandInServer.seen.clear();
        StandInServer.start(port);
        await("send -27");
        // the new server holds mode 0, 0: the running task sends the mode again
        await("recv 2 mode a=2 b=3");
        until("ready again", StateFacade::isReady);
        // a drop right after the reconnect is caught too
        StandInServer.stop();
        until("link down again", () -> !StateFacade.isReady());
        StandInServer.seen.clear();
        StandInServer.start(port);
        await("send -27");
        until("ready a third time", StateFacade::isReady);
    }

    @Test
    public void e_stopHaltsTheTask() throws Exception {
        press("Stop");
        Thread.sleep(300);
        StandInServer.seen.clear();
        // flagA at 0 is a state in which a polling task would send the mode again, so any recv
        // line after Stop means the task was not halted.
        Player.getSession().flagA = 0;
        Thread.sleep(1000);
        assertFalse(StateFacade.isOn());
        for (String line : StandInServer.seen) assertFalse(line, line.startsWith("recv"));
    }

    @Test
    public void f_exitEndsTheLink() throws Exception {
        press("Exit");
        await("client gone");
        assertFalse(StateFacade.isReady());
        assertFalse(PeriodicWorker.running);
    }
}

/*
 * One-time setup connects the link, starts the worker and starts a repaint thread for the screen,
 * and the screen is made current on every start. The auto command configures the task as idle,
 * publishes it as Pool.task and starts the worker; Stop stops PeriodicWorker; Exit ends the screen
 * loop and shuts the link down. Each paint advances, prunes and draws the player's effects.
 */
package app.autowait2;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Start of the client: connects the link to server.host:server.port, starts the worker and shows
 * the canvas with the auto command, Stop and Exit.
 */
public final class GameMidlet extends MIDlet implements CommandListener {
    public static byte platform;

    private final AutoWaitTask task = new AutoWaitTask();
    private final Pool worker = new Pool();
    private final Screen screen = new Screen();
    private final Command autoCommand = new Command(task.toString(), Command.SCREEN, 1);
    private final Command stopCommand = new Command("Stop", Command.STOP, 2);
    private final Command exitCommand = new Command("Exit", Command.EXIT, 3);
    /**
     * Guards the one-time setup, since startApp can run again after a pause.
     */
    private boolean started;

    protected void startApp() {
        if (!started) {
            started = true;
            String host = System.getProperty("server.host");
            String port = System.getProperty("server.port");
            SocketLink link = SocketLink.getInstance();
            link.session = new Session();
            link.connect(host == null ? "127.0.0.1" : host, port == null ? 7000 : Integer.parseInt(port));
            worker.start();
            screen.addCommand(autoCommand);
            screen.addCommand(stopCommand);
            screen.addCommand(exitCommand);
            screen.setCommandListener(this);
            new Thread(screen).start();
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The screen loop sees this after its current sleep and stops repainting.
        screen.running = false;
        SocketLink.getInstance().shutdown();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == autoCommand) {
            // Configured before it becomes Pool.task, so the worker finds it already set up.
            task.configure(Pool.IDLE, Pool.NONE);
            Pool.task = task;
            worker.start();
        } else if (c == stopCommand) {
            PeriodicWorker.stop();
        } else if (c == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    /**
     * Paints the player's running skill effects at its place, about ten times a second.
     */
    final class Screen extends javax.microedition.lcdui.Canvas implements Runnable {
        boolean running = true;

        public void run() {
            while (running) {
                repaint();
                // 100 ms between repaints gives about ten paints a second.
                Pool.sleep(100L);
            }
        }

        protected void paint(Graphics g) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            GameCharacter player = GameCharacter.getInstance();
            Vector effects = player.effects;
            // Walks backwards so that removing index i shifts only elements already visited; with
            // three effects, removing index 2 leaves 0 and 1 in place.
            for (int i = effects.size() - 1; i >= 0; i--) {
                SkillEffect e = (SkillEffect) effects.elementAt(i);
                // Each paint advances every effect once, so an effect's speed follows how often
                // paint runs.
                e.update();
                // a finished effect leaves the screen
                if (e.wrapped) {
                    effects.removeElementAt(i);
                }
            }
            // Every bottom layer is drawn before any top layer, so each effect's top frames cover
            // the bottom frames of every effect.
            for (int i = 0; i < effects.size(); i++) {
                ((SkillEffect) effects.elementAt(i)).paintBottom(g, player.x, player.y);
            }
            for (int i = 0; i < effects.size(); i++) {
                ((SkillEffect) effects.elementAt(i)).paintTop(g, player.x, player.y);
            }
        }
    }
}

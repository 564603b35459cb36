/*
 * Startup gives the link its message queue before connecting, then starts the worker and a canvas
 * whose thread repaints while PeriodicWorker.running holds. The commands reach the auto task only
 * through StateFacade and Registry: auto starts the task, publishes it and enables it; Stop
 * disables it and stops it; Exit resets the state and ends the midlet.
 */
package app.autowait;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The start: connects the link to server.host:server.port, starts the worker and shows the canvas
 * with the auto command, Stop and Exit.
 */
public final class GameMidlet extends MIDlet implements CommandListener {
    public static byte connectionMode;

    private AutoWaiter task = new AutoWaiter();
    private Command autoCommand;
    private Command stopCommand;
    private Command exitCommand;
    private HostCanvas canvas;

    protected void startApp() {
        // A MIDlet can be started again after a pause; a non-null canvas means setup already ran,
        // so no second connection or worker is started.
        if (canvas != null) {
            return;
        }
        String host = System.getProperty("server.host", "127.0.0.1");
        int port = Integer.parseInt(System.getProperty("server.port", "7000"));

        SocketLink link = SocketLink.getInstance();
        // Set before connect, because the read thread hands each message other than the key to
        // this queue.
        link.messageQueue = new MessageQueue();
        Session.controller = link;
        link.connect(host, port);
        Registry.instance.start();

        canvas = new HostCanvas();
        autoCommand = new Command(task.toString(), Command.SCREEN, 1);
        stopCommand = new Command("Stop", Command.STOP, 2);
        exitCommand = new Command("Exit", Command.EXIT, 3);
        canvas.addCommand(autoCommand);
        canvas.addCommand(stopCommand);
        canvas.addCommand(exitCommand);
        canvas.setCommandListener(this);
        Display.getDisplay(this).setCurrent(canvas);
        new Thread(canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        StateFacade.resetState();
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == autoCommand) {
            // The task is started before it becomes Registry.task and before it is enabled, so the
            // worker's tick only ever reads a task that has already started.
            task.start(0, 0);
            Registry.task = task;
            StateFacade.setEnabled(true);
        } else if (command == stopCommand) {
            StateFacade.setEnabled(false);
            StateFacade.stop();
        } else if (command == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    /**
     * Paints the running effects through the bridge, with a status line, while the worker runs.
     */
    static final class HostCanvas extends javax.microedition.lcdui.Canvas implements Runnable {
        private Brush brush = new Brush();
        private int frame;

        HostCanvas() {
            StateFacade.applyLevel(2);
        }

        protected void paint(Graphics g) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());

            // The player stays in the middle of the screen.
            Player player = Player.getSession();
            // brush is the map origin on screen: with a width of 240 and player.x of 100, brush.x
            // is 20, and the player's point 20 + 100 lands at 120, the middle.
            brush.x = getWidth() / 2 - player.x;
            brush.y = getHeight() / 2 - player.y;
            StateFacade.dispatchEvent(g, brush, frame++);

            g.setColor(0xffffff);
            g.drawString((StateFacade.isReady() ? "online" : "offline") + (StateFacade.isOn() ? " / auto on" : " / auto off")
                    + (StateFacade.getEnabled() ? " / enabled" : ""), 0, 0, Graphics.TOP | Graphics.LEFT);
        }

        public void run() {
            while (PeriodicWorker.running) {
                repaint();
                try {
                    // 50 ms between repaints gives about twenty frames a second; frame counts
                    // paints, not time.
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                }
            }
        }
    }
}

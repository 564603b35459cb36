/*
 * MIDlet entry point. On first start it loads options, installs the message handler, connects to
 * server.host and server.port with fallbacks, and starts the polling worker. It then shows a
 * canvas that repaints itself about every 100 ms on its own thread. Menu commands start the auto
 * task, stop the runtime, or run server, page and sign-off actions on fresh threads. Exit stops
 * the repaint loop before the MIDlet is destroyed.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The start: reads the saved server choice and server.host / server.port, connects the link,
 * starts the worker and shows the host canvas with its commands.
 */
public final class GameMidlet extends MIDlet implements CommandListener {
    public static byte defaultDeviceMode;

    private AutoWaiter waiter = new AutoWaiter();
    private HostCanvas canvas;
    private Command autoCommand;
    private Command stopCommand = new Command("Stop", Command.STOP, 1);
    private Command serverCommand = new Command("Server", Command.SCREEN, 2);
    private Command pageCommand = new Command("Page", Command.SCREEN, 3);
    private Command signOffCommand = new Command("Sign off", Command.SCREEN, 4);
    private Command exitCommand = new Command("Exit", Command.EXIT, 5);

    protected void startApp() {
        // startApp can run again after a pause; this check keeps the setup from happening twice.
        if (canvas != null) {
            return;
        }
        Options.load();
        ConnectionManager link = ConnectionManager.getInstance();
        link.handler = new ConnectionHandler();
        String host = System.getProperty("server.host");
        String port = System.getProperty("server.port");
        // A missing property falls back to the loopback address and port 7000; a non-numeric port
        // value throws here.
        link.connect(host != null ? host : "127.0.0.1", Integer.parseInt(port != null ? port : "7000"));
        Codes.instance.start();
        CoreBridge.forwardLevel(2);
        canvas = new HostCanvas();
        // The auto command's label is the waiter's toString at start and does not change later.
        autoCommand = new Command(waiter.toString(), Command.SCREEN, 0);
        canvas.addCommand(autoCommand);
        canvas.addCommand(stopCommand);
        canvas.addCommand(serverCommand);
        canvas.addCommand(pageCommand);
        canvas.addCommand(signOffCommand);
        canvas.addCommand(exitCommand);
        canvas.setCommandListener(this);
        Display.getDisplay(this).setCurrent(canvas);
        // The repaint loop runs on its own thread so it does not block the event thread that calls
        // commandAction.
        new Thread(canvas).start();
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Clearing shown ends the canvas loop after its current pause.
        canvas.shown = false;
        CoreBridge.resetRuntime();
    }

    public void commandAction(Command command, Displayable displayable) {
        if (command == autoCommand) {
            // The click is handled before the waiter becomes the worker's task, and only then is
            // the runtime enabled.
            waiter.handleClick(0, 0);
            Codes.task = waiter;
            CoreBridge.setEnabled(true);
        } else if (command == stopCommand) {
            CoreBridge.stopRuntime();
        } else if (command == serverCommand) {
            // Each press starts a new thread with the index one past the current one.
            new Thread(new IndexClamp(Status.index + 1)).start();
        } else if (command == pageCommand) {
            // Each press starts a new thread with the slot table and the page one past the current
            // one.
            new Thread(new PageLoader(SlotRegistry.getTable(), Status.currentPage + 1)).start();
        } else if (command == signOffCommand) {
            new Thread(new GcTask(1000)).start();
        } else if (command == exitCommand) {
            destroyApp(true);
            notifyDestroyed();
        }
    }

    /**
     * The host canvas: a status line and the running skill effects at the player's place.
     */
    final class HostCanvas extends javax.microedition.lcdui.Canvas implements Runnable {
        private int tick;
        private boolean shown = true;

        protected void paint(Graphics g) {
            g.setColor(0x000000);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xffffff);
            // The status line shows link state, the auto and enabled flags, the current item, and
            // the waiter's status when it has one.
            g.drawString((CoreBridge.isReady() ? "ready" : "offline") + (CoreBridge.isActive() ? " auto" : "")
                    + (CoreBridge.isEnabled() ? " on " : " off ") + Status.items.elementAt(Status.index)
                    + (waiter.status != null ? " " + waiter.status : ""), 2, 2, Graphics.TOP | Graphics.LEFT);
            Game player = Game.getSession();
            // tick grows by one per paint and is passed on so effects step at the configured rate.
            CoreBridge.drawWith(ConnectionManager.getInstance().handler.effects, new Brush(g, player.x, player.y), tick++);
        }

        public void run() {
            while (shown) {
                repaint();
                // The 100 ms pause gives about ten repaints a second.
                ActionState.pause(100L);
            }
        }
    }
}

/* Starts the page server stand-in and the MIDlet in MicroEmulator once per test run. */
package galaxy;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Vector;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;

import unnamed.Page;

public final class Harness {
    private static boolean started;
    private static String pageServer;
    private static String recorder;
    private static final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<String>();

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        ServerSocket socket = new ServerSocket(0);
        String port = String.valueOf(socket.getLocalPort());
        socket.close();
        server.PageServer.main(new String[] {port, "stubs/pages"});
        pageServer = "http://localhost:" + port + "/";
        System.setProperty("Galaxy-Server", pageServer);
        System.setProperty("java.awt.headless", "true");
        // MicroEmulator's file record stores, as in the Swing start, in a home of this run alone.
        System.setProperty("user.home", java.nio.file.Files.createTempDirectory("galaxy").toString());
        HttpServer record = HttpServer.create(new InetSocketAddress(0), 0);
        record.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().getRawPath()
                + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
            byte[] page = "text2|recorded|160|14\n".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        record.start();
        recorder = "http://localhost:" + record.getAddress().getPort() + "/";
        new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--rms", "file", "--appclassloader", "system", "galaxy.Midlet"});
            }
        }.start();
        next(GameCanvas.navigator);
    }

    /** Waits until the canvas shows another page than the given one, or fails after ten seconds. */
    public static Page next(Page old) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (GameCanvas.navigator != old && GameCanvas.message == null) {
                return GameCanvas.navigator;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no new page; message: " + GameCanvas.message);
    }

    /** Runs the action with the program pointed at a server that records requests; returns the first one, or null. */
    public static String request(Runnable action) throws Exception {
        requests.clear();
        GameCanvas.server = recorder;
        try {
            action.run();
            return requests.poll(3, TimeUnit.SECONDS);
        } finally {
            Thread.sleep(200);
            GameCanvas.server = pageServer;
        }
    }

    /** The screen shown once MicroEmulator has switched to it. */
    public static Displayable current() throws InterruptedException {
        Thread.sleep(300);
        return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
    }

    /** Presses the command with the given label on the screen shown, as the user would. */
    public static void press(String label) throws Exception {
        Displayable screen = current();
        java.lang.reflect.Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Vector list = (Vector) commands.invoke(screen);
        for (int i = 0; i < list.size(); i++) {
            Command c = (Command) list.elementAt(i);
            if (c.getLabel().equals(label)) {
                MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, screen);
                return;
            }
        }
        throw new AssertionError("no command " + label + " on " + screen);
    }
}

/* Starts the page server stand-in and the MIDlet in MicroEmulator once per test run. */
package galaxy;

import java.net.ServerSocket;

import unnamed.Page;

public final class Harness {
    private static boolean started;

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        started = true;
        ServerSocket socket = new ServerSocket(0);
        String port = String.valueOf(socket.getLocalPort());
        socket.close();
        server.PageServer.main(new String[] {port, "stubs/pages"});
        System.setProperty("Galaxy-Server", "http://localhost:" + port + "/");
        System.setProperty("java.awt.headless", "true");
        new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "galaxy.Midlet"});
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
}

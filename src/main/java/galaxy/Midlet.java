/*
 * The start: opens the record stores, loads the theme and its twin image bank (a stored skin,
 * else the bundled one),
 * shows the game canvas and requests the first page from the server named by the Galaxy-Server
 * application property (or system property).
 */
package galaxy;

import javax.microedition.midlet.MIDlet;

import unnamed.ImageBank;
import unnamed.RmsStore;
import unnamed.ThemeRegistry;

public final class Midlet extends MIDlet {
    private GameCanvas canvas;

    public static void sout(String message) {
        Debug.sout(message);
    }

    public static boolean fnIsVersionKCell() {
        return Debug.fnIsVersionKCell();
    }

    protected void startApp() {
        if (canvas != null) {
            return;
        }
        App.midlet = this;
        String server = getAppProperty("Galaxy-Server");
        GameCanvas.server = server != null ? server : System.getProperty("Galaxy-Server", "http://localhost:8080/");
        new RmsStore();
        Settings.load();
        canvas = new GameCanvas();
        try {
            new ThemeRegistry(true);
            new ImageBank(true);
        } catch (RuntimeException e) {
            GameCanvas.message = "Theme not loaded: " + e;
        }
        App.show(canvas);
        new Thread(canvas).start();
        GameCanvas.load("start");
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        if (canvas != null) {
            canvas.stop();
        }
        RmsStore.saveIndex();
    }
}

/*
 * The game canvas: paints the current page and the status screen, runs the elements' update()
 * on a timer, moves the focus with UP/DOWN, activates with FIRE and the pointer, and delivers a
 * pending text-box result from its loop. Pages come from the server named by the Galaxy-Server
 * application property.
 */
package galaxy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import unnamed.InputBox;
import unnamed.Page;
import unnamed.TextFieldItem;
import unnamed.TextRenderer;
import unnamed.ThemeRegistry;

/**
 * One canvas is made, and the constructor stores it in instance. The statics hold the shared
 * state: the loop thread in run() and the UI thread in paint and the key handlers read and write
 * them without locking.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int playAreaHeight = 320;
    public static final Progress progressBar = new Progress();
    /**
     * An empty page at the default width stands in until the first load replaces it.
     */
    public static Page navigator = new Page(screenWidth);
    public static GameCanvas instance;
    /** The text boxes whose results the loop delivers. */
    public static InputBox pending;
    public static unnamed.InputTextBox pending2;
    public static String server;
    public static String message;
    /**
     * paint clears this before painting the page, so the cursor is drawn only when a focused
     * element calls updateHighlight during that paint.
     */
    private static boolean cursorWanted;
    /**
     * Volatile, so the loop thread sees stop() called from another thread.
     */
    private volatile boolean running = true;

    /** Counts the images loaded so far. */
    public static final class Progress {
        public int done;

        public void advance(int steps) {
            done += steps;
        }
    }

    public GameCanvas() {
        instance = this;
        refreshMetrics();
    }

    public static void refreshMetrics() {
        // Before the canvas is shown its width can be 0; the defaults of 240 by 320 then stay.
        if (instance != null && instance.getWidth() > 0) {
            screenWidth = instance.getWidth();
            screenHeight = instance.getHeight();
            playAreaHeight = screenHeight;
        }
    }

    /** Before a theme reload: the load progress starts again. */
    public static void reset() {
        progressBar.done = 0;
    }

    public static void resetHighlight() {
        cursorWanted = false;
    }

    /** A focused element asks for the cursor over it. */
    public static void updateHighlight() {
        cursorWanted = true;
    }

    public static void repaintAll() {
        if (instance != null) {
            instance.repaint();
        }
    }

    /** Requests the page in the background; a failure shows as a message. */
    public static void load(final String url) {
        // fetch blocks on the network, so it runs on its own thread while the loop keeps painting.
        new Thread() {
            public void run() {
                try {
                    show(Page.parse(fetch(server + url), screenWidth));
                    // The message is cleared only when parsing and show succeed; after a failure
                    // it stays on screen.
                    message = null;
                } catch (Exception e) {
                    message = "Page not loaded: " + e;
                    Debug.sout(message);
                    e.printStackTrace();
                }
                repaintAll();
            }
        }.start();
    }

    public static void show(Page page) {
        navigator = page;
        // Moves the focus one step forward, as DOWN does, on the newly shown page.
        page.moveFocus(1);
    }

    private static String fetch(String url) throws java.io.IOException {
        HttpConnection c = (HttpConnection) Connector.open(url);
        try {
            InputStream in = c.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads one byte at a time until read() returns -1 at the end of the stream.
            for (int b; (b = in.read()) >= 0;) {
                out.write(b);
            }
            in.close();
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            // Runs after both a normal return and an exception, so the connection is closed either
            // way.
            c.close();
        }
    }

    /** The number screen: the image over a numeric field; OK puts the number into the item. */
    public static void openNumberInput(String action, String value, Image image, final TextFieldItem item) {
        Form form = new Form(action == null ? "" : action);
        if (image != null) {
            form.append(image);
        }
        // Up to 16 characters, digits only.
        final TextField field = new TextField(null, null, 16, TextField.NUMERIC);
        try {
            // setString throws IllegalArgumentException for text the numeric field refuses, such
            // as letters or more than 16 characters; the field then starts empty.
            field.setString(value);
        } catch (IllegalArgumentException e) {
        }
        form.append(field);
        final Command ok = new Command("OK", Command.OK, 1);
        form.addCommand(ok);
        form.addCommand(new Command(Texts.get(Texts.CANCEL), Command.CANCEL, 2));
        form.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                // Only OK writes to the item; CANCEL leaves its value unchanged.
                if (c == ok) {
                    item.setValue(field.getString());
                }
                // Both commands go back to the canvas.
                App.show(instance);
            }
        });
        App.show(form);
    }

    public void run() {
        while (running) {
            try {
                // Results are delivered on the loop thread, before update, so the page sees the
                // new values in the same pass.
                if (pending != null) {
                    pending.dispatchResult();
                }
                if (pending2 != null) {
                    pending2.dispatchResult();
                }
                // Order in each pass: page, status screen, autosave, repaint, then a 50 ms sleep,
                // about 20 passes a second.
                navigator.update();
                navigator.screen.update();
                unnamed.RmsStore.autoSaveIfDue();
                repaint();
                Thread.sleep(50);
            } catch (Exception e) {
                Debug.sout("loop: " + e);
            }
        }
    }

    public void stop() {
        running = false;
    }

    protected void paint(Graphics g) {
        // Read again on each paint so that a change in canvas size takes effect.
        refreshMetrics();
        g.setColor(ThemeRegistry.colorLight);
        g.fillRect(0, 0, screenWidth, screenHeight);
        cursorWanted = false;
        // Limits the page's painting to the area above the status screen.
        Util.resetClip(g);
        navigator.paint(g, navigator.screen.top);
        if (cursorWanted && navigator.focused != null) {
            int x = navigator.focused.bounds.getX();
            // Page coordinates become screen coordinates by subtracting the scroll offset.
            int y = navigator.focused.bounds.getY() - navigator.scrollY;
            try {
                // A failure while drawing the cursor is dropped so that the status screen and
                // message still get painted.
                ThemeRegistry.drawCursor(g, x, y + 4);
            } catch (RuntimeException e) {
            }
        }
        // The status screen lies below the page area, so the clip is opened to the whole screen
        // first.
        g.setClip(0, 0, screenWidth, screenHeight);
        navigator.screen.paint(g);
        if (message != null) {
            // Drawn last, so a load or theme error shows over everything else at (2, 2).
            TextRenderer.drawString(g, message, 2, 2, 0, 1);
        }
    }

    protected void keyPressed(int keyCode) {
        // Game actions let both the arrow keys and the keypad numbers that the device maps to UP,
        // DOWN and FIRE work.
        int action = getGameAction(keyCode);
        if (action == UP) {
            navigator.moveFocus(-1);
        } else if (action == DOWN) {
            navigator.moveFocus(1);
        } else if (action == FIRE) {
            navigator.activate();
        }
        repaint();
    }

    protected void pointerPressed(int x, int y) {
        // Presses at or below the status screen's top do not reach the page.
        if (y < navigator.screen.top) {
            navigator.pointerPressed(x, y);
        }
        repaint();
    }
}

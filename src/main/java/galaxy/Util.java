/*
 * Drawing and parsing helpers shared by every element: tiling and transformed images, frames,
 * panels and fills, string splitting, number parsing and random numbers. Draw, Draw2 and Painter
 * are the same helpers under the names their callers use.
 */
package galaxy;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Util {
    private static final Random random = new Random();

    protected Util() {
    }

    /** Splits at every separator; null input gives null. */
    public static String[] split(String text, char separator) {
        if (text == null) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    public static String[] splitLines(String text) {
        return split(text, '\n');
    }

    /** Hex digits to an int; anything unreadable gives 0. */
    public static int parseHex(String text) {
        try {
            return Integer.parseInt(text.trim(), 16);
        } catch (Exception e) {
            return 0;
        }
    }

    /** Decimal digits to an int; anything unreadable gives 0. */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** 0 to bound - 1; a bound below 1 gives 0. */
    public static int nextInt(int bound) {
        return bound < 1 ? 0 : random.nextInt(bound);
    }

    public static int randomBetween(int low, int high) {
        return low + nextInt(high - low + 1);
    }

    /** Back to the page's whole area above the status screen, in the page's translated coordinates. */
    public static void resetClip(Graphics g) {
        g.setClip(-g.getTranslateX(), -g.getTranslateY(), GameCanvas.screenWidth, GameCanvas.navigator.screen.top);
    }

    public static void drawRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.drawRect(x, y, w, h);
    }

    public static void fillRect(Graphics g, int x, int y, int w, int h, int color) {
        g.setColor(color);
        g.fillRect(x, y, w, h);
    }

    /** A frame with corners rounded by arc pixels. */
    public static void drawPanel(Graphics g, int x, int y, int w, int h, int arc, int color) {
        g.setColor(color);
        g.drawRoundRect(x, y, w, h, arc, arc);
    }

    /** Draws the image with a Sprite transform (1 flip, 2 mirror, 3 turn half round). */
    public static void drawTransformed(Graphics g, Image image, int x, int y, int transform, int anchor) {
        if (image != null) {
            g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, anchor);
        }
    }

    public static void drawMirrored(Graphics g, Image image, int x, int y, int anchor) {
        drawTransformed(g, image, x, y, Sprite.TRANS_MIRROR, anchor);
    }

    public static void tileImage(Graphics g, Image image, int x, int y, int w, int h, int anchor) {
        tileImage(g, image, x, y, w, h, anchor, Sprite.TRANS_NONE);
    }

    /**
     * Repeats the image over w by h from (x, y); a zero size takes the image's own size in that
     * direction.
     */
    public static void tileImage(Graphics g, Image image, int x, int y, int w, int h, int anchor, int transform) {
        if (image == null) {
            return;
        }
        int iw = image.getWidth();
        int ih = image.getHeight();
        w = w == 0 ? iw : w;
        h = h == 0 ? ih : h;
        int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
        g.clipRect(x, y, w, h);
        for (int ty = y; ty < y + h; ty += ih) {
            for (int tx = x; tx < x + w; tx += iw) {
                g.drawRegion(image, 0, 0, iw, ih, transform, tx, ty, Graphics.TOP | Graphics.LEFT);
            }
        }
        g.setClip(cx, cy, cw, ch);
    }
}

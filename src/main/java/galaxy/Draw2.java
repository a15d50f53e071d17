/* The drawing helpers of Util under the names the image bank and its items use. */
package galaxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gives callers their own names for the Util helpers; several names lead to the same helper.
 */
public final class Draw2 extends Util {
    public static void drawBox(Graphics g, int x, int y, int w, int h, int color) {
        // Graphics.drawRect outlines w + 1 by h + 1 pixels: w = 10 reaches x + 10.
        drawRect(g, x, y, w, h, color);
    }

    public static void drawTiled(Graphics g, Image image, int x, int y, int w, int h, int anchor) {
        tileImage(g, image, x, y, w, h, anchor);
    }

    public static void drawTiledMirrored(Graphics g, Image image, int x, int y, int w, int h, int anchor) {
        tileImage(g, image, x, y, w, h, anchor, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
    }

    public static void drawTiledTransformed(Graphics g, Image image, int x, int y, int w, int h, int anchor, int transform) {
        tileImage(g, image, x, y, w, h, anchor, transform);
    }

    public static int random(int bound) {
        return nextInt(bound);
    }

    /**
     * Same result as random: a bound of 5 gives 0 to 4, and a bound of 0 gives 0.
     */
    public static int randomInt(int bound) {
        return nextInt(bound);
    }

    public static void restoreClip(Graphics g) {
        // Reads GameCanvas.navigator.screen.top, so a page must be in place before this is called.
        resetClip(g);
    }

    public static String[] split(String text) {
        // Splits at '\n' only; null gives null, and "a\n" gives two parts, "a" and "".
        return splitLines(text);
    }
}

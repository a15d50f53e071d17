/* The drawing helpers of Util under the names the theme registry and form items use. */
package galaxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Extends Util only to reach its static helpers; every method forwards without changing its
 * arguments.
 */
public final class Draw extends Util {
    public static void drawHLine(Graphics g, int x, int y, int w) {
        // Graphics.drawLine includes both end points, so the line covers w + 1 pixels: x = 10, w =
        // 5 gives pixels 10 to 15.
        g.drawLine(x, y, x + w, y);
    }

    public static void drawTiled(Graphics g, Image image, int x, int y, int w, int h, int anchor) {
        tileImage(g, image, x, y, w, h, anchor);
    }

    public static void drawTiledMirrored(Graphics g, Image image, int x, int y, int w, int h, int anchor) {
        // The mirror transform applies to each tile, not to the tiled area as a whole.
        tileImage(g, image, x, y, w, h, anchor, javax.microedition.lcdui.game.Sprite.TRANS_MIRROR);
    }

    public static void drawTiled(Graphics g, Image image, int x, int y, int w, int h, int anchor, int transform) {
        tileImage(g, image, x, y, w, h, anchor, transform);
    }

    public static int random(int bound) {
        // Gives 0 to bound - 1, and 0 for a bound below 1.
        return nextInt(bound);
    }
}

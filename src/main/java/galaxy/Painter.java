/* Tiles and fills of Util under the names the screen widgets use. */
package galaxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Painter extends Util {
    public static void fillArea(Graphics g, Image tile, int x, int y, int w, int h, int anchor) {
        tileImage(g, tile, x, y, w, h, anchor);
    }

    public static void fillArea(Graphics g, int x, int y, int w, int h, int color, int anchor) {
        fillRect(g, x, y, w, h, color);
    }
}

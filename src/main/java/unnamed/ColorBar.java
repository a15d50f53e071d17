/*
 * A bar whose coloured fill repeatedly widens and narrows about its centre. The colour comes from
 * a colon-separated hex triple, or from three random values when extra is non-null. Each update
 * moves the fill width by TextBlock.barStep, and paint hands the current span to
 * TextBlock.drawBar.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import galaxy.Util;
import multime.MultiME;

public final class ColorBar extends Element {
    private int red;
    private int green;
    private int blue;
    private int segment;
    private int fill;
    private int direction;

    static {
        MultiME.classLoaded("dt");
    }

    public ColorBar(String color, int height, String extra, Page manager) {
        super(manager);
        // Four pixels wider than the widest fill, leaving a margin around it.
        int width = TextBlock.maxBarWidth + 4;
        bounds.setSize(width, height);

        String[] parts;
        if ((parts = Util.split(color, ':')) != null && parts.length >= 3) {
            red = Util.parseHex(parts[0]);
            green = Util.parseHex(parts[1]);
            blue = Util.parseHex(parts[2]);
        }

        segment = height / 4;
        if (extra != null) {
            int limit = Util.parseHex("ff");
            red = Util.randomBetween(0, limit);
            green = Util.randomBetween(0, limit);
            blue = Util.randomBetween(0, limit);
        }
    }

    public final void layout(int x, int y, int maxWidth) {
        bounds.setPosition(x, y);
    }

    public final void paint(Graphics g) {
        if (!visible) {
            return;
        }
        // Centres the fill. With maxBarWidth 100 and fill 40, the box is 104 wide and the fill
        // starts 32 pixels in.
        int left = bounds.getX() + (bounds.getWidth() - fill) / 2;
        int right = left + fill;
        TextBlock.drawBar(g, left, right, bounds.getY(), bounds.getBottom(), segment, red, green, blue);
    }

    /**
     * The fill grows until it passes maxBarWidth, then shrinks back to 0 and grows again. Returns
     * true on every call.
     */
    public final boolean update() {
        if (direction == 0) {
            fill += TextBlock.barStep;
            if (fill > TextBlock.maxBarWidth) {
                direction = 1;
            }
        } else {
            fill -= TextBlock.barStep;
            if (fill <= 0) {
                direction = 0;
                fill = 0;
            }
        }
        return true;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dt");
    }

    public static void staticSuperCleaningRoutine() {}
}

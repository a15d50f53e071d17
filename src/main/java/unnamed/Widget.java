/*
 * Base of the screen widgets that a Screen stacks: position, size, scroll window and the calls
 * the screen makes. BaseItem is this base under the names of its own widgets.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Widget {
    protected Screen screen;
    public int x, y, width, height, totalHeight;
    public int itemCount, scrollPos, scrollEnd, visibleRows = 3;
    public boolean visible = true;

    public Widget() {
    }

    public Widget(Screen screen) {
        this.screen = screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    /** Shows visibleRows items from pos, kept inside 0 to itemCount. */
    public final void scrollTo(int pos, boolean wrap) {
        if (pos > itemCount - visibleRows) {
            pos = wrap ? 0 : Math.max(0, itemCount - visibleRows);
        }
        scrollPos = Math.max(0, pos);
        scrollEnd = Math.min(itemCount, scrollPos + visibleRows);
    }

    public void setPosition(int x, int y) { this.x = x; this.y = y; }
    public void measureAt(int width) { this.width = width; }
    public void applyBounds() { }
    public int paint(Graphics g, boolean focused) { return paint(g); }
    public void layout(int left, int bottom, int width) { }
    public int paint(Graphics g) { return 0; }
    public int update() { return 0; }
}

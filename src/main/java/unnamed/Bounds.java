/*
 * A rectangle in screen pixels: the bounds of every element, a saved clip, a text field's box or
 * a pointer position. ClipRect and TextLayout are the same rectangle under the names their
 * callers use.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class Bounds {
    private int x;
    private int y;
    private int width;
    private int height;

    public final int getX() { return x; }
    public final int getY() { return y; }
    public final int getLeft() { return x; }
    public final int getTop() { return y; }
    public final int getWidth() { return width; }
    public final int getHeight() { return height; }
    public final int getRight() { return x + width; }
    public final int getBottom() { return y + height; }
    public final int getHalfHeight() { return height / 2; }
    public final int getOffsetY() { return height / 2; }

    public final void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public final void setBounds(int x, int y, int width, int height) { set(x, y, width, height); }
    public final void setPosition(int x, int y) { this.x = x; this.y = y; }
    public final void moveTo(int x, int y) { setPosition(x, y); }
    public final void setSize(int width, int height) { this.width = width; this.height = height; }
    public final void setWidth(int width) { this.width = width; }
    public final void setHeight(int height) { this.height = height; }
    public final void translate(int dx, int dy) { x += dx; y += dy; }

    public final boolean contains(int px, int py) {
        return px >= x && py >= y && px < x + width && py < y + height;
    }

    public static boolean contains(int x, int y, int width, int height, Bounds p) {
        return p.x >= x && p.y >= y && p.x < x + width && p.y < y + height;
    }

    public final void fill(Graphics g, int color) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public final void drawFrame(Graphics g, int color) {
        g.setColor(color);
        g.drawRect(x, y, width - 1, height - 1);
    }

    public final void drawOutline(Graphics g, int color) { drawFrame(g, color); }

    /** Clips to these bounds inside the page's area above the status screen. */
    public final void clip(Graphics g) {
        galaxy.Util.resetClip(g);
        g.clipRect(x, y, width, height);
    }
    public final void apply(Graphics g) { clip(g); }
}

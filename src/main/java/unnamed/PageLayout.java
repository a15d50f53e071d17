/* TextBlock under the names LinkItem2 uses. */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class PageLayout extends TextBlock {
    /**
     * Private, so parse is the only way to make one; the lines are kept as given.
     */
    private PageLayout(String[] lines) {
        super(lines);
    }

    public static PageLayout parse(String[] lines) {
        return new PageLayout(lines);
    }

    public void paintBackground(Graphics g, int centerX, int bottom) {
        drawBackground(g, centerX, bottom);
    }

    public void paintContent(Graphics g, int centerX, int bottom) {
        drawText(g, centerX, bottom);
    }

    /**
     * Does nothing, as tick has no animation.
     */
    public void update() {
        tick();
    }

    /**
     * Adds each "@" line's name without the "@".
     */
    public void collectImages(Vector names) {
        collect(names);
    }
}

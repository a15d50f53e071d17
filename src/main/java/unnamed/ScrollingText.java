/*
 * Shows wrapped text in a shaded panel anchored to a bottom edge, exposing visibleRows lines at a
 * time and moving on one line per scrollInterval. setText wraps the text and scrolls to the top.
 * update advances the scroll when it is due, and paint draws the current window of lines. Both
 * return -1 and do nothing while disabled, and paint also does nothing before any text is set.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class ScrollingText extends Widget {

    private String[] lines;
    private boolean enabled = true;
    private boolean textReady;
    private int fontType;
    private long nextScrollTime;
    private long scrollInterval = 3000L;

    static {
        MultiME.classLoaded("cy");
    }

    /**
     * Ignores both arguments. It detaches the screen, clears visibleRows and selects font 2, and
     * layout derives the panel height from these values.
     */
    public final void reset(int n, int n2) {
        super.setScreen((Screen) null);
        this.visibleRows = 0;
        this.fontType = 2;
    }

    /**
     * The panel's bottom edge sits at bottom. Example: 3 rows of 12 px give height 38 and
     * y = bottom - 38.
     */
    public final void layout(int left, int bottom, int width) {
        this.x = 0;
        this.y = bottom;
        this.width = width;
        this.height = this.visibleRows * TextRenderer.lineHeight(this.fontType) + 2;
        this.y -= this.height;
        this.totalHeight = this.height;
    }

    public final void setActive(boolean active) {
        this.enabled = active;
    }

    /**
     * Does nothing while hidden. Lines are wrapped to width - 6, leaving the 3 px margin that
     * paint uses on each side, and only once a width is set. The half-interval offset delays the
     * first step: with the 3000 ms interval, the first line change comes 4500 ms after setText,
     * then one every 3000 ms.
     */
    public final void setText(String text) {
        if (!visible) return;
        this.textReady = true;
        if (this.width > 0) {
            this.lines = TextRenderer.wrap(text, this.width - 6, -1, this.fontType);
            this.itemCount = this.lines.length;
        }
        this.scrollTo(0, true);
        this.nextScrollTime = System.currentTimeMillis() + this.scrollInterval / 2L;
    }

    public final int update() {
        if (!this.enabled) {
            return -1;
        }
        if (this.textReady && System.currentTimeMillis() - this.nextScrollTime >= this.scrollInterval) {
            this.scrollTo(++this.scrollPos, true);
            this.nextScrollTime = System.currentTimeMillis();
        }
        return 0;
    }

    public final int paint(Graphics graphics) {
        if (!enabled || !textReady) return -1;
        galaxy.Painter.fillArea(graphics, this.x, this.y, this.width, this.height, ThemeRegistry.colorShadow, 0);
        int lineY = y;
        int fontH = TextRenderer.lineHeight(fontType);
        int textX = x + 3;

        // Draws rows scrollPos through scrollEnd - 1, one font line apart, starting at the panel
        // top.
        for (int line = scrollPos; line < scrollEnd; line++) {
            TextRenderer.drawString(graphics, lines[line], textX, lineY, 0, fontType);
            lineY += fontH;
        }

        return 0;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("cy");
    }

    public static void staticSuperCleaningRoutine() {
    }

}

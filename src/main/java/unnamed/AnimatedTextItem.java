/*
 * Shows a block of wrapped text a few rows tall that advances one line every scrollIntervalMs
 * while updateScroll is polled. setText wraps the text to the item width and restarts at the top.
 * layoutLines sizes the block upward from a bottom edge, and paintText draws the rows from
 * scrollPos to scrollEnd on the palette background.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import multime.MultiME;

public final class AnimatedTextItem extends BaseItem {
    private boolean enabled = true;
    private boolean textLoaded;
    private String[] lines;
    private int fontSize;
    private long lastScrollTime;
    private long scrollIntervalMs = 3000L;

    static {
        MultiME.classLoaded("bf");
    }

    /**
     * Both arguments are ignored; the item is detached, has no visible rows and uses font size 2.
     */
    public final void resetScroll(int first, int second) {
        super.setScreen((Screen2)null);
        this.visibleRows = 0;
        this.fontSize = 2;
    }

    public final void layoutLines(int left, int bottom, int itemWidth) {
        this.x = 0;
        this.y = bottom;
        this.width = itemWidth;
        // Height is rows times line height plus 2, and y moves up by that amount, so bottom is the
        // bottom edge; for example, 3 rows of 12 px at bottom 200 give height 38 and y 162.
        this.height = this.visibleRows * FontUtil.lineHeight(this.fontSize) + 2;
        this.y -= this.height;
        this.totalHeight = this.height;
    }

    public final void disable(boolean disabled) {
        this.enabled = !disabled;
    }

    public final void setText(String text) {
        if(!this.visible) {
            return;
        }

        this.textLoaded = true;
        if(this.width > 0) {
            // Wrapped 6 px narrower than the item, matching the 3 px inset in paintText; while the
            // width is 0, the previous lines are kept.
            this.lines = FontUtil.wrap(text, this.width - 6, -1, this.fontSize);
            this.itemCount = this.lines.length;
        }

        this.scrollTo(0, true);
        // Starting half an interval in the future delays the first step: with 3000 ms, it comes
        // 4500 ms after setText.
        this.lastScrollTime = System.currentTimeMillis() + this.scrollIntervalMs / 2L;
    }

    public final int updateScroll() {
        if(!this.enabled) {
            return -1;
        } else {
            if(this.textLoaded) {
                // Returns 0 whether or not a step happened; -1 comes only when the item is
                // disabled.
                if(System.currentTimeMillis() - this.lastScrollTime < this.scrollIntervalMs) {
                    return 0;
                }

                this.scrollTo(++this.scrollPos, true);
                this.lastScrollTime = System.currentTimeMillis();
            }

            return 0;
        }
    }

    public final int paintText(Graphics graphics) {
        if(enabled && textLoaded) {
            galaxy.Painter.fillArea(graphics, x, y, width, height, ImageBank.paletteBg, 0);
            int lineY = y;
            int lineHeight = FontUtil.lineHeight(fontSize);
            int textX = x + 3;
            for(int i = scrollPos; i < scrollEnd; ++i) {
                FontUtil.drawString(graphics, lines[i], textX, lineY, 0, fontSize);
                lineY += lineHeight;
            }

            return 0;
        } else {
            return -1;
        }
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bf");
    }

    public static void staticSuperCleaningRoutine() {
    }
}

/*
 * A horizontal strip that lays its children side by side. When their total width exceeds its own,
 * it scrolls them leftwards over time and then jumps back to the start. layout records the
 * combined child width and gives all children one shared height. update advances the scroll offset
 * on a timer, and paint shifts each child by that offset only while drawing it, inside the panel's
 * clip. Activating the panel submits the page to targetName.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import galaxy.Util;
import multime.MultiME;

public final class ScrollPanel extends Element implements Focusable {
    private int scrollX;
    private boolean focused;
    private String targetName;
    private long lastScrollTime;
    private long scrollDelay;
    private boolean scrollable;
    private int gap;
    /**
     * Holds the caller's clip during paint so it can be restored after drawing clipped to the
     * panel.
     */
    private ClipRect clipRegion;
    private int contentWidth;

    static {
        MultiME.classLoaded("dv");
    }

    public ScrollPanel(Page manager, int width, int height, int gap, String targetName, boolean scrollable) {
        super(manager);
        clipRegion = new ClipRect();
        scrollDelay = 200L;
        bounds.setWidth(width);
        bounds.setHeight(height);
        this.targetName = targetName;
        this.scrollable = scrollable;
        this.gap = gap;
    }

    public final void layout(int x, int y, int width) {
        bounds.setPosition(x, y);
        contentWidth = 0;
        // A preset height is forced onto every child. Otherwise the tallest child's content
        // height, or the current height if that is larger, becomes the shared height.
        boolean fixedHeight = bounds.getHeight() > 0;
        for (int i = 0; i < childCount; i++) {
            // Each child is laid out with a 10000-pixel limit and placed directly after the
            // previous one.
            children[i].layout(x, y, 10000);
            if (fixedHeight) {
                children[i].setHeight(bounds.getHeight());
            }
            int childWidth = children[i].bounds.getWidth();
            x += childWidth;
            contentWidth += childWidth;
        }

        if (!fixedHeight) {
            int maxHeight = 0;
            for (int i = 0; i < childCount; i++) {
                int childHeight = children[i].getContentHeight();
                if (childHeight > maxHeight) {
                    maxHeight = childHeight;
                }
            }
            if (bounds.getHeight() > maxHeight) {
                maxHeight = bounds.getHeight();
            }
            for (int i = 0; i < childCount; i++) {
                children[i].setHeight(maxHeight);
            }
            bounds.setHeight(maxHeight);
        }

        // A zero width takes the width offered by the caller.
        if (bounds.getWidth() == 0) {
            bounds.setWidth(width);
        }

        if (gap != 0) {
            for (int i = 0; i < childCount; i++) {
                children[i].setPadding(0, gap);
            }
        }
    }

    public final void paint(Graphics g) {
        if (!visible) return;
        clipRegion.set(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
        bounds.clip(g);
        for (int i = 0; i < childCount; i++) {
            // The offset is applied only for this call and undone right after, so child bounds
            // stay unscrolled between paints.
            children[i].bounds.translate(scrollX, 0);
            children[i].paint(g);
            children[i].bounds.translate(-scrollX, 0);
        }
        clipRegion.apply(g);
        if (scrollable && focused) {
            Util.drawRect(g, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), ThemeRegistry.colorFill);
        }
    }

    public final void onFocus() {
        focused = true;
    }

    public final void onBlur() {
        focused = false;
    }

    public final void activate() {
        page.submit(targetName, null);
    }

    public final String getName() {
        return null;
    }

    public final String getValue() {
        return null;
    }

    public final boolean update() {
        // pause two seconds before the first scroll step
        if (lastScrollTime == 0L) {
            lastScrollTime = System.currentTimeMillis() + 2000L;
        }

        // Scrolls 5 pixels every 200 ms until the content's end meets the right edge. It then
        // pauses about two seconds, snaps back to 0 and pauses again. Example: width 100 and
        // content 160 stop at scrollX -60 after 12 steps. Content no wider than the panel never
        // moves.
        if (System.currentTimeMillis() - lastScrollTime >= scrollDelay) {
            if (bounds.getWidth() - scrollX >= contentWidth) {
                scrollX = 0;
                lastScrollTime = 0L;
            } else {
                scrollX -= 5;
                lastScrollTime = System.currentTimeMillis();
                if (bounds.getWidth() - scrollX >= contentWidth) {
                    lastScrollTime = 0L;
                }
            }
        }

        boolean result = false;
        for (int i = 0; i < childCount; i++) {
            children[i].bounds.translate(scrollX, 0);
            result |= children[i].update();
            children[i].bounds.translate(-scrollX, 0);
        }
        return result;
    }

    /**
     * Applies the current offset to every child, and unshiftChildren removes it, so the two calls
     * have to be paired.
     */
    public final void shiftChildren() {
        for (int i = 0; i < childCount; i++) {
            children[i].bounds.translate(scrollX, 0);
        }
    }

    public final void unshiftChildren() {
        for (int i = 0; i < childCount; i++) {
            children[i].bounds.translate(-scrollX, 0);
        }
    }

    public final boolean isScrollable() {
        return scrollable;
    }

    public final int getWidth() {
        return bounds.getWidth();
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("dv");
    }

    public static void staticSuperCleaningRoutine() {}
}
